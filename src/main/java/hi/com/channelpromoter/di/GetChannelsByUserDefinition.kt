/*
 * Creates GetChannelsByUser for the Koin container, resolving two named Scheduler beans and a
 * ChannelRepository through lookup objects that search the context's bean registry.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.GetChannelsByUser
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class GetChannelsByUserDefinition(private val applicationContext: Context) : Function0<GetChannelsByUser> {
    override fun invoke(): GetChannelsByUser {
        // The two scheduler lookups differ only in their name strings and share the type
        // Scheduler. The repository is found by searching all definitions for
        // ChannelRepository::class.
        return GetChannelsByUser(applicationContext.koinContext.resolveInstance(Scheduler::class, GetChannelsByUserSubscribeOn(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, GetChannelsByUserObserveOn(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(ChannelRepository::class, GetChannelsByUserRepository(applicationContext.koinContext, ChannelRepository::class)))
    }
}
