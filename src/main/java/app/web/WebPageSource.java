/*
 * A page source backed by a WebView: its current address, and a loader that reloads or loads
 * addresses.
 */
package app.web;

import app.core.module.bridge.page.PageBridgeSource;
import bridgecore.web.UrlLoader;

public interface WebPageSource extends PageBridgeSource {

    String pagePath();

    UrlLoader getUrlLoader();
}
