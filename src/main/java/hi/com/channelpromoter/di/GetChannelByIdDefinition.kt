/*
 * Builds a GetChannelById whose three constructor dependencies are all resolved from the Koin
 * context held by applicationContext, each located through a lookup object whose invoke searches
 * the bean registry.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.GetChannelById
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class GetChannelByIdDefinition(private val applicationContext: Context) : Function0<GetChannelById> {
    override fun invoke(): GetChannelById {
        // Both schedulers share the type Scheduler, so only the names "subscribeOn" and
        // "observeOn" tell them apart; swapping the strings or the argument order still compiles.
        return GetChannelById(applicationContext.koinContext.resolveInstance(Scheduler::class, GetChannelByIdSubscribeOn(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, GetChannelByIdObserveOn(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(ChannelRepository::class, GetChannelByIdRepository(applicationContext.koinContext, ChannelRepository::class)))
    }
}
