package app.wxpay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.Utils;

import java.util.Map;

/**
 * Merchant H5 pay: loads the pay page in its own WebView (with the referer the merchant set) and
 * opens WeChat when the page turns to a weixin:// address.
 */
public class WxH5Pay {

    public interface Callback {
        void onResult(boolean success, String url);
    }

    private WebView webView;
    /**
     * Last non-weixin address, reported along with a failed launch.
     */
    private String lastUrl;

    @SuppressLint("SetJavaScriptEnabled")
    public void pay(String url, Map<String, String> extras, Callback callback) {
        lastUrl = url;
        // Built on the application context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, as set below.
        webView = new WebView(Utils.getApp());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                if (target.startsWith("weixin://")) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        callback.onResult(true, target);
                    } catch (RuntimeException e) {
                        // An ActivityNotFoundException, when no app handles the address, lands
                        // here.
                        callback.onResult(false, lastUrl);
                    }
                    return true;
                }
                lastUrl = target;
                // With headers, each hop is reloaded through loadUrl so they travel along, and
                // true cancels the default load. Without headers, false lets the WebView follow
                // the link itself.
                if (extras != null) {
                    view.loadUrl(target, extras);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors in subresources such as images do not end the payment.
                if (request.isForMainFrame()) {
                    callback.onResult(false, request.getUrl().toString());
                }
            }
        });
        if (extras != null) {
            webView.loadUrl(url, extras);
        } else {
            webView.loadUrl(url);
        }
    }

    public void close() {
        // A second close finds the field null and does nothing.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
