/*
 * Checks the app's start and its Koin setup. A reset device opened from the launcher must show
 * SplashActivity first. Then every presenter class listed is looked up in the current Koin
 * context, and each one must give a non-null instance; one that cannot be built fails the test.
 */
package hi.com.channelpromoter

import hi.com.channelpromoter.view.channel.add.choose.ChannelChoosePresenter
import hi.com.channelpromoter.view.channel.add.register.ChannelRegisterPresenter
import hi.com.channelpromoter.view.channel.by_search.ChannelBySearchPresenter
import hi.com.channelpromoter.view.channel.discover.ChannelDiscoverPresenter
import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationPresenter
import hi.com.channelpromoter.view.channel.discover.interests.ChannelInterestsPresenter
import hi.com.channelpromoter.view.channel.edit.ChannelEditPresenter
import hi.com.channelpromoter.view.channel.my_channels.MyChannelsPresenter
import hi.com.channelpromoter.view.channel.subs.ChannelSubsPresenter
import hi.com.channelpromoter.view.faq.FaqPresenter
import hi.com.channelpromoter.view.login.LoginPresenter
import hi.com.channelpromoter.view.main.MainPresenter
import hi.com.channelpromoter.view.rules.RulesPresenter
import hi.com.channelpromoter.view.rules.confirm_reading.RulesConfirmReadingPresenter
import hi.com.channelpromoter.view.splash.SplashActivity
import hi.com.channelpromoter.view.splash.SplashPresenter
import hi.com.channelpromoter.view.subs.channels.SubsChannelsPresenter
import hi.com.channelpromoter.view.tutorial.TutorialPresenter
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherShowsSplashAndKoinResolvesEveryPresenter() {
        AppHost.resetDevice()
        assertTrue(AppHost.start() is SplashActivity)

        // Read only after start, once the app has launched.
        val koin = KoinContext.current
        // The list must be kept in step with the app's presenters; a presenter left out of it goes
        // unchecked.
        listOf(SplashPresenter::class, LoginPresenter::class, MainPresenter::class, TutorialPresenter::class,
                MyChannelsPresenter::class, ChannelSubsPresenter::class, SubsChannelsPresenter::class,
                ChannelEditPresenter::class, ChannelBySearchPresenter::class, ChannelChoosePresenter::class,
                ChannelRegisterPresenter::class, ChannelDiscoverPresenter::class, ChannelInterestsPresenter::class,
                RulesPresenter::class, FaqPresenter::class, RulesConfirmReadingPresenter::class,
                ConfirmationPresenter::class).forEach { presenter ->
            assertNotNull(koin.resolveInstance(presenter) { koin.beanRegistry.searchAll(presenter) })
        }
    }
}
