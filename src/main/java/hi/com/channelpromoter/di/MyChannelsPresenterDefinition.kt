/*
 * Adds a Koin bean definition for MyChannelsPresenter to a DSL context when myChannelsFragment is
 * called on it; its factory pulls four interactors and an EventBus from that context.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.GetBooleanPreference
import hi.com.channelpromoter.domain.interactor.channel.GetChannelsByUser
import hi.com.channelpromoter.domain.interactor.channel.UpdateChannel
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.view.channel.my_channels.MyChannelsPresenter
import org.greenrobot.eventbus.EventBus
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

private object MyChannelsPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(ctx: Context) {
        // Each argument is looked up by type in constructor order, so an EventBus must be
        // registered in the Koin context as well, or building the presenter fails when it is
        // resolved.
        val def = BeanDefinition<MyChannelsPresenter>("",
                MyChannelsPresenter::class, true,
                definition = {
                    MyChannelsPresenter(ctx.koinContext.get<GetChannelsByUser>(),
                            ctx.koinContext.get<GetCurrentUser>(),
                            ctx.koinContext.get<UpdateChannel>(),
                            ctx.koinContext.get<GetBooleanPreference>(),
                            ctx.koinContext.get<EventBus>())
                })
        ctx.definitions.add(def)

    }
}

fun Context.myChannelsFragment() = MyChannelsPresenterDefinition(this)
