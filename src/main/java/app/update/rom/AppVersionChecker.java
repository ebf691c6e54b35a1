/*
 * Fetches version info from a configured address with Retrofit over the app's OkHttp client. When
 * the server reports a higher version code than the installed one, it hands the version to a
 * listener. offerStore then shows a dialog that opens the app's store page. Answers are delivered
 * on the main thread, so listeners may show UI directly.
 */
package app.update.rom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import app.core.base.thread.ThreadUtils;
import com.zendemex.module.network.DGOkHttpManager;
import com.zendemex.module.network.biz.BizResult;
import com.zendemex.module.upgrade.bean.AppVersionBean;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks the version address for the latest version; a newer one is offered through the ROM's store.
 */
public final class AppVersionChecker {

    public interface Listener {
        void onNewVersion(AppVersionBean version);
    }

    public static void check(String versionUrl, Listener listener) {
        // An empty or unparsable address ends the check without any callback.
        HttpUrl url = TextUtils.isEmpty(versionUrl) ? null : HttpUrl.parse(versionUrl);
        if (url == null) {
            return;
        }
        // Retrofit needs a base address ending in "/", so the host root is used here; the full
        // version address is passed separately to fetchVersion.
        AppVersionApi api = new Retrofit.Builder()
                .baseUrl(url.resolve("/"))
                .client(DGOkHttpManager.INSTANCE.appOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ThreadUtils::post)
                .build()
                .create(AppVersionApi.class);
        api.fetchVersion(versionUrl).enqueue(new Callback<BizResult<AppVersionBean>>() {
            @Override
            public void onResponse(Call<BizResult<AppVersionBean>> call, Response<BizResult<AppVersionBean>> response) {
                BizResult<AppVersionBean> body = response.body();
                // An offer needs errcode 0, data, and a strictly higher version code: server 12
                // over installed 11 is offered, 11 over 11 is not. Network failures end without a
                // callback.
                if (body != null && body.errcode == 0 && body.data != null
                        && body.data.versionCode > AppUtils.getAppVersionCode()) {
                    listener.onNewVersion(body.data);
                }
            }

            @Override
            public void onFailure(Call<BizResult<AppVersionBean>> call, Throwable t) {
            }
        });
    }

    public static void offerStore(Activity activity, AppVersionBean version) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (version.versionName == null ? "" : version.versionName))
                .setMessage(version.description)
                .setNegativeButton("稍后", null)
                .setPositiveButton("去更新", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    String market = RomUtils.getMarketPackage();
                    if (market != null) {
                        intent.setPackage(market);
                    }
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                })
                .show();
    }
}
