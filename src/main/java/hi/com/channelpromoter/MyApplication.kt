/*
 * Boots the app process. If the process belongs to LeakCanary's heap analyzer, it stops early.
 * Otherwise it installs leak detection, starts Koin with the presentation, domain and data
 * modules, then sets up Crashlytics through Fabric and Timber logging. Before any of this,
 * attachBaseContext wraps the base context with LocaleHelper.
 */
package hi.com.channelpromoter

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.squareup.leakcanary.LeakCanary
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.di.dataModule
import hi.com.channelpromoter.di.domainModule
import hi.com.channelpromoter.di.presentationModule
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.android.startKoin
import timber.log.Timber

class MyApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }
        LeakCanary.install(this)
        startKoin(
            this,
            listOf(presentationModule, domainModule, dataModule)
        )
        setupFabric()
        setupTimber()
    }

    /**
     * Runs before onCreate, so every later use of the application context sees the context
     * returned by LocaleHelper.onAttach.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(base))
    }

    private fun setupFabric() {

        val crashlyticsKit = Crashlytics()

        Fabric.with(
            Fabric.Builder(this)
                .kits(crashlyticsKit)
                .debuggable(true) // Enables Crashlytics debugger
                .build()
        )
    }

    private fun setupTimber() {
        Timber.plant(Timber.DebugTree())
    }
}
