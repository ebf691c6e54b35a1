/*
 * Hosts one WebView that loads a page and serves it as a bridge source. Calls from the page arrive
 * on a WebView thread and are posted to the main thread. There, dispatch finds the api in
 * BridgeModule's registry, parses the JSON params to the api's declared type and invokes it. The
 * callback goes to answer, which sends the result through evaluate. Extras, lifecycle callbacks
 * fed by onResume, and events sent through eventController make up the rest of the source.
 */
package app.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.tools.util.AppConfig;
import app.core.base.thread.ThreadUtils;
import app.core.bridge.api.BridgeApi;
import app.core.bridge.api.BridgeCallback;
import app.core.bridge.api.SourceLifecycleCallback;
import app.core.module.bridge.BridgeError;
import app.core.module.bridge.handler.BridgeModule;
import bridgecore.web.UrlLoader;

/**
 * The web container. The page calls GKXBridge.invoke(api, jsonParams, callbackId); answers come back
 * as GKXBridge.onCallback(callbackId, {code, msg, data}) and events as GKXBridge.onEvent(name, data).
 */
public class WebPageActivity extends AppCompatActivity implements WebPageSource {

    public static final String EXTRA_URL = "url";
    public static final String JS_NAME = "GKXBridge";

    private static final Gson GSON = new Gson();

    /**
     * ConcurrentHashMap takes no null keys or values, so putExtra with either throws
     * NullPointerException.
     */
    private final Map<String, Object> extras = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets a callback register another while onResume is iterating; the new one only
     * sees later resumes. A callback added twice is called twice.
     */
    private final List<SourceLifecycleCallback> lifecycleCallbacks = new CopyOnWriteArrayList<>();
    private WebView webView;
    private String url;
    /**
     * Set by onReceivedTitle and null until the page reports a title; PageData reads it when
     * asked.
     */
    private String title;
    private PageConfig pageConfig;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JsBridge methods run on a thread owned by the WebView, not the main thread, which is why
        // invoke posts its work.
        webView.addJavascriptInterface(new JsBridge(), JS_NAME);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title = pageTitle;
            }
        });
        setContentView(webView);
        // PageData reads the title and address when asked, so both follow navigation. pageName
        // stays null unless a caller sets it.
        pageConfig = new PageConfig(new PageData() {
            @Override
            public String getTitleText() {
                return title;
            }

            @Override
            public String getPageUrl() {
                return pagePath();
            }
        });
        // An empty intent extra falls back to the FWZ_HOME_URL meta-data entry.
        url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.getValue("FWZ_HOME_URL");
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (SourceLifecycleCallback callback : lifecycleCallbacks) {
            callback.onEvent(this, SourceLifecycleCallback.EVENT_RESUME);
        }
    }

    @Override
    protected void onDestroy() {
        // evaluate checks isDestroyed, so scripts that run after this point skip the destroyed
        // WebView.
        webView.destroy();
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public android.content.Context context() {
        return this;
    }

    @Override
    public UiController uiController() {
        // Registering only appends to lifecycleCallbacks, and entries stay there for the
        // activity's life.
        return lifecycleCallbacks::add;
    }

    @Override
    public EventController eventController() {
        // The name is quoted as a JS string, but data is inserted as is and must already be JS
        // text. E.g. name login with data {"ok":true} runs GKXBridge.onEvent("login",{"ok":true}).
        // The source argument is not used.
        return (source, name, data) -> evaluate(JS_NAME + ".onEvent(" + JSONObject.quote(name) + "," + data + ")");
    }

    @Override
    public PageConfig pageConfig() {
        return pageConfig;
    }

    @Override
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public <T> T getExtra(String key, Class<T> cls) {
        Object value = extras.get(key);
        // A missing key and a value of another type both give null, e.g. an Integer asked for as
        // String.
        return cls.isInstance(value) ? cls.cast(value) : null;
    }

    @Override
    public String pagePath() {
        // Before the WebView has a current address, the address first loaded is reported.
        String current = webView == null ? null : webView.getUrl();
        return TextUtils.isEmpty(current) ? url : current;
    }

    @Override
    public UrlLoader getUrlLoader() {
        return new UrlLoader() {
            @Override
            public void reload() {
                webView.reload();
            }

            @Override
            public void load(String target, Map<String, String> headers) {
                if (headers == null) {
                    webView.loadUrl(target);
                } else {
                    webView.loadUrl(target, headers);
                }
            }
        };
    }

    private void evaluate(String script) {
        // evaluateJavascript has to run on the UI thread, while answers can come from whatever
        // thread an api finishes on.
        runOnUiThread(() -> {
            if (!isDestroyed()) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private void answer(String callbackId, int code, String msg, Object data) {
        JSONObject result = new JSONObject();
        try {
            // A null msg becomes "". E.g. callback 7 with data {a=1} sends
            // GKXBridge.onCallback("7",{"code":0,"msg":"","data":{"a":1}}).
            result.put("code", code).put("msg", msg == null ? "" : msg).put("data", toJson(data));
        } catch (JSONException e) {
            // org.json rejects non-finite numbers such as NaN in data, which surfaces here as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        evaluate(JS_NAME + ".onCallback(" + JSONObject.quote(callbackId) + "," + result + ")");
    }

    /**
     * data must be null, a JSON primitive, a JSONObject, a map such as BridgeResult, or something
     * Gson writes as a JSON object. Those objects go to Gson text and are parsed back.
     */
    private static Object toJson(Object data) throws JSONException {
        if (data == null) {
            return JSONObject.NULL;
        }
        if (data instanceof JSONObject || data instanceof String || data instanceof Number || data instanceof Boolean) {
            return data;
        }
        if (data instanceof Map) {
            return new JSONObject((Map<?, ?>) data);
        }
        return new JSONObject(GSON.toJson(data));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void dispatch(String name, String params, String callbackId) {
        BridgeApi api = BridgeModule.findApi(name);
        if (api == null) {
            // An unknown name answers 10005 with the name in msg, and no api is called.
            answer(callbackId, BridgeError.FUNCTION_NOT_IMPL.getErrCode(), "no api " + name, null);
            return;
        }
        String json = TextUtils.isEmpty(params) ? "{}" : params;
        Object value;
        try {
            Type type = api.getParamType();
            // Apis typed as JSONObject get org.json's object, and every other type goes through
            // Gson; an untyped api gets Gson's generic map. Any parse error answers 10003 with the
            // exception's message.
            value = type == JSONObject.class ? new JSONObject(json) : GSON.fromJson(json, type);
        } catch (Exception e) {
            answer(callbackId, BridgeError.INVALID_PARAMETER_TYPE.getErrCode(), e.getMessage(), null);
            return;
        }
        // The callback may fire later and from any thread; answer sends each result back through
        // evaluate.
        api.invoke(this, value, new BridgeCallback() {
            @Override
            public void onSuccess(Object data) {
                answer(callbackId, 0, "", data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                answer(callbackId, errCode, errMsg, null);
            }
        });
    }

    /**
     * The object the page sees as GKXBridge.
     */
    public class JsBridge {
        @JavascriptInterface
        public void invoke(String name, String params, String callbackId) {
            // Posting puts lookup and invoke on the main thread in arrival order and returns to
            // the page at once.
            ThreadUtils.post(() -> dispatch(name, params, callbackId));
        }
    }
}
