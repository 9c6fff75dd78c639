/*
 * Registers a ChannelDiscoverPresenter with the Koin context passed to invoke: a deferred builder
 * pulls six collaborators from that same context, and a BeanDefinition wrapping that builder is
 * appended to the context's definitions.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribedLastChannels
import hi.com.channelpromoter.domain.interactor.channel.GetChannelToDiscover
import hi.com.channelpromoter.domain.interactor.channel.SkipChannel
import hi.com.channelpromoter.domain.interactor.reward.AddReward
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.view.channel.discover.ChannelDiscoverPresenter
import org.greenrobot.eventbus.EventBus
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object ChannelDiscoverPresenterDefinition : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        // The lambda defers every context.get until the presenter is requested, so the six
        // dependencies need only be registered by then, not when invoke runs.
        val def: Function0<ChannelDiscoverPresenter> = {
            ChannelDiscoverPresenter(context.get<GetCurrentUser>(), context.get<CheckSubscribedLastChannels>(), context.get<GetChannelToDiscover>(), context.get<SkipChannel>(), context.get<AddReward>(), context.get<EventBus>())
        }
        val definition = BeanDefinition<ChannelDiscoverPresenter>("", ChannelDiscoverPresenter::class, true, definition = def)
        context.definitions.add(definition)
    }
}
