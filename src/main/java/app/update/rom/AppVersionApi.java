/*
 * Retrofit service with one GET call that fetches app version data, wrapped in BizResult, from a
 * URL the caller supplies in full.
 */
package app.update.rom;

import com.zendemex.module.network.biz.BizResult;
import com.zendemex.module.upgrade.bean.AppVersionBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AppVersionApi {

    @GET
    Call<BizResult<AppVersionBean>> fetchVersion(@Url String url);
}
