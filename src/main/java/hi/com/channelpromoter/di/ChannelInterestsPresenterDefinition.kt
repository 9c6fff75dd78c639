/*
 * Registers a ChannelInterestsPresenter with the given Koin context, building it lazily from the
 * category and interest interactors resolved out of that context.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.category.GetAllCategories
import hi.com.channelpromoter.domain.interactor.user.GetUserInterests
import hi.com.channelpromoter.domain.interactor.user.SaveUserInterests
import hi.com.channelpromoter.view.channel.discover.interests.ChannelInterestsPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object ChannelInterestsPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        // Arguments are passed by position, so their order must match the presenter constructor:
        // categories first, then reading and then saving interests.
        val def: Function0<ChannelInterestsPresenter> = {
            ChannelInterestsPresenter(context.get<GetAllCategories>(), context.get<GetUserInterests>(), context.get<SaveUserInterests>())
        }
        val definition = BeanDefinition<ChannelInterestsPresenter>("", ChannelInterestsPresenter::class, true, definition = def)
        context.definitions.add(definition)
    }
}
