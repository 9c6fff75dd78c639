package hi.com.channelpromoter.di

import hi.com.channelpromoter.view.channel.add.choose.ChannelChoosePresenter
import hi.com.channelpromoter.view.channel.add.register.ChannelRegisterPresenter
import hi.com.channelpromoter.view.splash.SplashPresenter
import org.koin.dsl.module.applicationContext

/**
 * bean makes each presenter a single shared instance, so state survives across screens.
 */
val presentationModule = applicationContext {

    // Each get() resolves its argument by type from other registered modules.
    bean { SplashPresenter(get(), get(), get(), get()) }

    bean { ChannelChoosePresenter(get()) }
    bean { ChannelRegisterPresenter(get(), get()) }

}
