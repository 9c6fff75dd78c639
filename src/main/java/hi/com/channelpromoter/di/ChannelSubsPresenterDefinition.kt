/*
 * Adds a Koin bean definition for ChannelSubsPresenter to a DSL context when channelSubsActivity
 * is called on it.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.GetSubsFromChannel
import hi.com.channelpromoter.view.channel.subs.ChannelSubsPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

private object ChannelSubsPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(ctx: Context) {
        // GetSubsFromChannel is looked up through ctx.koinContext only when the presenter is
        // built.
        val def = BeanDefinition<ChannelSubsPresenter>("",
                ChannelSubsPresenter::class, true,
                definition = { ChannelSubsPresenter(ctx.koinContext.get<GetSubsFromChannel>()) })
        ctx.definitions.add(def)

    }
}

fun Context.channelSubsActivity() = ChannelSubsPresenterDefinition(this)
