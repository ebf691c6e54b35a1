/*
 * Decides whether the launch screen config should be shown and publishes it, or null, to observers
 * through LiveData. The config is fetched from a service lookup, then checked against its date
 * window and its countdown.
 */
package app.splash

import androidx.lifecycle.MutableLiveData

import com.zendemex.library.router.impl.service.DGServiceManager
import com.zendemex.module.base.service.IDGConfigService
import com.zendemex.module.model.config.LauncherConfigBean

import app.common.base.viewmodel.BaseViewModel
import app.core.base.log.Logger

/**
 * app 启动页
 */
class SplashViewModel : BaseViewModel() {
    val launcherConfigLiveData = MutableLiveData<LauncherConfigBean?>()

    fun loadLauncherConfig() {
        // Every early exit posts null, so observers always receive a value.
        val config = DGServiceManager.get(IDGConfigService::class.java)?.launcherConfigBean
        if (config == null) {
            launcherConfigLiveData.postValue(null)
            return
        }
        val now = System.currentTimeMillis()
        Logger.log("------>时间, 开始%s, 结束:%s", now - config.startDate, now - config.endDate)
        // The window includes both ends: with start 1000 and end 2000, now = 2000 still shows.
        if (now < config.startDate || now > config.endDate) {
            //不在有效期内
            Logger.log("---->不在有效期内")
            launcherConfigLiveData.postValue(null)
        } else if (config.countdown < 1) {
            //不显示
            Logger.log("---->不在有效期内")
            // Within the window, a countdown of 0 or less still yields null.
            launcherConfigLiveData.postValue(null)
        } else {
            //展示启动页
            Logger.log("---->展示启动页")
            launcherConfigLiveData.postValue(config)
        }
    }
}
