/*
 * Builds the Koin module for the presentation layer, giving each screen a named context that holds
 * its presenter definition, mostly through the Context extension functions declared below.
 * Definitions made with bean yield one shared instance, and their get() arguments are resolved
 * from the whole graph when that instance is first requested. The MyApplication definition sits at
 * the module root, outside every screen context.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.MyApplication
import hi.com.channelpromoter.view.channel.add.choose.ChannelChoosePresenter
import hi.com.channelpromoter.view.channel.add.register.ChannelRegisterPresenter
import hi.com.channelpromoter.view.channel.by_search.ChannelBySearchPresenter
import hi.com.channelpromoter.view.splash.SplashPresenter
import org.koin.dsl.context.Context
import org.koin.dsl.module.applicationContext

/**
 * Context names are plain strings, so any lookup or release by name must match them exactly, and
 * renaming a screen class leaves its context name unchanged.
 */
val presentationModule = applicationContext {

    context("SplashActivity") {
        splashActivity()
    }

    context("LoginActivity") {
        loginActivity()
    }

    context("MainActivity") {
        mainActivity()
    }

    context("TutorialActivity") {
        tutorialActivity()
    }

    context("MyChannelsFragment") {
        myChannelsFragment()
    }

    context("ChannelSubsActivity") {
        channelSubsActivity()
    }

    context("SubsChannelsActivity") {
        subsChannelsActivity()
    }

    context("ChannelEditActivity") {
        channelEditActivity()
    }

    context("ChannelBySearchActivity") {
        // This presenter is defined inline rather than through a helper. Both get() calls need
        // matching definitions somewhere in the Koin graph, or resolution fails at runtime when
        // the presenter is first requested.
        bean { ChannelBySearchPresenter(get(), get()) }
    }

    context("ChannelChooseFragment") {
        channelChooseFragment()
    }

    context("ChannelRegisterFragment") {
        channelRegisterFragment()
    }

    context("ChannelDiscoverActivity") {
        channelDiscoverActivity()
    }

    context("ChannelInterestsDialogFragment") {
        channelInterestsDialogFragment()
    }

    context("RulesFragment") {
        rulesFragment()
    }

    context("FaqFragment") {
        faqFragment()
    }

    context("RulesConfirmReadingDialogFragment") {
        rulesConfirmReadingDialogFragment()
    }

    context("ConfirmationPresenter") {
        confirmationPresenter()
    }

    // The explicit type argument registers this definition under MyApplication at the root, where
    // every screen context can resolve it.
    bean<MyApplication> {
        myApplication()
    }
}

// Each screen's context registers its presenter; each get() resolves its argument by type.
fun Context.splashActivity() = bean { SplashPresenter(get(), get(), get(), get()) }

fun Context.channelChooseFragment() = bean { ChannelChoosePresenter(get()) }

fun Context.channelRegisterFragment() = bean { ChannelRegisterPresenter(get(), get()) }

/**
 * Unlike the three helpers above, these pass the receiver Context to a definition object instead
 * of calling bean directly, so whatever gets registered comes from that object.
 */
fun Context.loginActivity() = LoginPresenterDefinition(this)

fun Context.mainActivity() = MainPresenterDefinition(this)

fun Context.tutorialActivity() = TutorialPresenterDefinition(this)

fun Context.channelDiscoverActivity() = ChannelDiscoverPresenterDefinition(this)

fun Context.channelInterestsDialogFragment() = ChannelInterestsPresenterDefinition(this)

fun Context.rulesFragment() = RulesPresenterDefinition(this)

fun Context.faqFragment() = FaqPresenterDefinition(this)

fun Context.rulesConfirmReadingDialogFragment() = RulesConfirmReadingPresenterDefinition(this)

fun Context.confirmationPresenter() = ConfirmationPresenterDefinition(this)

/**
 * This one takes no Context receiver, so it can be called from the root bean.
 */
fun myApplication() = MyApplicationFactory()
