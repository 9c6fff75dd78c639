/*
 * Supplies GetChannelToDiscover instances to Koin, taking two Scheduler beans found by name and
 * one ChannelRepository bean found by class search in the registry.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.GetChannelToDiscover
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class GetChannelToDiscoverDefinition(private val applicationContext: Context) : Function0<GetChannelToDiscover> {
    /**
     * Each call constructs a new GetChannelToDiscover.
     */
    override fun invoke(): GetChannelToDiscover {
        // Arguments go in constructor order: the subscribe scheduler, then the observe scheduler,
        // then the repository; the two scheduler lookups differ only in their name string.
        return GetChannelToDiscover(applicationContext.koinContext.resolveInstance(Scheduler::class, GetChannelToDiscoverSubscribeOn(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, GetChannelToDiscoverObserveOn(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(ChannelRepository::class, GetChannelToDiscoverRepository(applicationContext.koinContext, ChannelRepository::class)))
    }
}
