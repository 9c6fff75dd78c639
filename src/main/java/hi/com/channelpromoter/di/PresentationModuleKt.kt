@file:JvmName("PresentationModuleKt")

package hi.com.channelpromoter.di

import hi.com.channelpromoter.MyApplication
import hi.com.channelpromoter.view.channel.by_search.ChannelBySearchPresenter
import org.koin.dsl.module.applicationContext

/**
 * Each named context groups one screen's definitions so Koin can release them by that name;
 * definitions outside any context live at the root.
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

    // Declared inline rather than through a helper; both constructor arguments are resolved from
    // the graph.
    context("ChannelBySearchActivity") {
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

    // At the root, so every named context above can resolve MyApplication.
    bean<MyApplication> {
        myApplication()
    }
}
