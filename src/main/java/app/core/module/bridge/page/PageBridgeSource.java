/*
 * Extends a bridge source with page details. A PageConfig holds a page name, unset until
 * setPageName, and a fixed PageData that supplies the title and address. The source also offers
 * typed extras stored on the page.
 */
package app.core.module.bridge.page;

import app.core.bridge.api.BridgeSource;

/**
 * A bridge source that is a page: its config (name, title, url) and extras stored on it.
 */
public interface PageBridgeSource extends BridgeSource {

    PageConfig pageConfig();

    void putExtra(String key, Object value);

    <T> T getExtra(String key, Class<T> cls);

    class PageConfig {
        private String pageName;
        private final PageData data;

        public PageConfig(PageData data) {
            this.data = data;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public PageData data() {
            return data;
        }
    }

    interface PageData {
        String getTitleText();

        String getPageUrl();
    }
}
