/*
 * Supplies SkipChannel to Koin by resolving its two named Scheduler dependencies and its
 * ChannelRepository, each through a lookup object over the context's bean registry.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.SkipChannel
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class SkipChannelDefinition(private val applicationContext: Context) : Function0<SkipChannel> {
    override fun invoke(): SkipChannel {
        // Only the name strings distinguish the two Scheduler arguments. The repository lookup
        // searches by class rather than by name.
        return SkipChannel(applicationContext.koinContext.resolveInstance(Scheduler::class, SkipChannelSubscribeOn(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, SkipChannelObserveOn(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(ChannelRepository::class, SkipChannelRepository(applicationContext.koinContext, ChannelRepository::class)))
    }
}
