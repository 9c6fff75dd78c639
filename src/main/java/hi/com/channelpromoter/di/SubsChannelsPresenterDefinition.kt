/*
 * Adds a Koin bean definition for SubsChannelsPresenter to a DSL context when subsChannelsActivity
 * is called on it.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.GetChannelsByUser
import hi.com.channelpromoter.view.subs.channels.SubsChannelsPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

private object SubsChannelsPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(ctx: Context) {
        val def = BeanDefinition<SubsChannelsPresenter>("",
                SubsChannelsPresenter::class, true,
                definition = { SubsChannelsPresenter(ctx.koinContext.get<GetChannelsByUser>()) })
        ctx.definitions.add(def)

    }
}

/**
 * Each call appends another definition to ctx.definitions; the presenter itself is not created
 * until it is resolved.
 */
fun Context.subsChannelsActivity() = SubsChannelsPresenterDefinition(this)
