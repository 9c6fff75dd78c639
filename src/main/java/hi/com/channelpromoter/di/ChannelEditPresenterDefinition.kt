/*
 * Adds a Koin bean definition for ChannelEditPresenter to a DSL context when channelEditActivity
 * is called on it; the factory resolves its three interactors from that same context.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.category.GetAllCategories
import hi.com.channelpromoter.domain.interactor.channel.GetChannelById
import hi.com.channelpromoter.domain.interactor.channel.UpdateChannel
import hi.com.channelpromoter.view.channel.edit.ChannelEditPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

private object ChannelEditPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(ctx: Context) {
        // The lambda runs when the presenter is resolved, not here, so the interactors need only
        // be registered before the presenter is first requested.
        val def = BeanDefinition<ChannelEditPresenter>("",
                ChannelEditPresenter::class, true,
                definition = {
                    ChannelEditPresenter(ctx.koinContext.get<GetAllCategories>(),
                            ctx.koinContext.get<GetChannelById>(),
                            ctx.koinContext.get<UpdateChannel>())
                })
        ctx.definitions.add(def)

    }
}

fun Context.channelEditActivity() = ChannelEditPresenterDefinition(this)
