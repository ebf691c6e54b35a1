/*
 * Chooses between a timed launcher screen and going straight to the web container, using the
 * launcher config the view model delivers. onCreate starts a version check, observes the live data
 * and then asks for the load. A null config opens the web page at once; otherwise showLauncher
 * builds the screen in code and starts a countdown. The skip tap and the timer's end both go
 * through openWebPage.
 */
package app.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.update.rom.AppVersionChecker
import app.web.WebPageActivity
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.zendemex.library.router.impl.service.DGServiceManager
import com.zendemex.module.base.service.IDGConfigService
import com.zendemex.module.model.config.LauncherConfigBean

/**
 * The launcher: shows the launcher screen for its countdown when the config says so, then opens the
 * web page. It also asks once for a newer version.
 */
class SplashActivity : AppCompatActivity() {
    private val viewModel by lazy { ViewModelProvider(this).get(SplashViewModel::class.java) }
    private var timer: CountDownTimer? = null
    var countdownView: TextView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs only when the config service, its environment config and a version
        // address are all present. The offer goes to whatever activity is on top when the answer
        // arrives, since the splash may already be gone.
        DGServiceManager.get(IDGConfigService::class.java)?.appEnvironmentConfig?.versionUrl?.let { url ->
            AppVersionChecker.check(url) { AppVersionChecker.offerStore(ActivityUtils.getTopActivity(), it) }
        }
        viewModel.launcherConfigLiveData.observe(this) { config ->
            if (config == null) openWebPage() else showLauncher(config)
        }
        viewModel.loadLauncherConfig()
    }

    private fun showLauncher(config: LauncherConfigBean) {
        val root = FrameLayout(this)
        val image = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        if (!config.imageUrl.isNullOrEmpty()) Glide.with(this).load(config.imageUrl).into(image)
        val countdown = TextView(this).apply { setOnClickListener { openWebPage() } }
        root.addView(countdown, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
        countdownView = countdown
        setContentView(root)
        // Ticks every second for config.countdown seconds, e.g. 3 gives 3000 ms. The label rounds
        // up, so 2999 ms left shows 3s and 1000 ms shows 1s, not 0s.
        timer = object : CountDownTimer(config.countdown * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                countdown.text = "跳过 ${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() = openWebPage()
        }.start()
    }

    private fun openWebPage() {
        timer?.cancel()
        // A skip tap and the timer's finish can both arrive. The first call finishes the activity,
        // and later calls return here without starting a second web page.
        if (isFinishing) return
        startActivity(Intent(this, WebPageActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
