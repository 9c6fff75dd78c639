/*
 * Creates a GetYoutubeChannel on each invocation by resolving, from the Koin context held by
 * applicationContext, a scheduler named "subscribeOn", one named "observeOn" and the
 * ChannelRepository.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.GetYoutubeChannel
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class GetYoutubeChannelDefinition(private val applicationContext: Context) : Function0<GetYoutubeChannel> {
    override fun invoke(): GetYoutubeChannel {
        // Argument order must match the constructor: subscribe scheduler, observe scheduler,
        // repository; a name mismatch would not be caught by the compiler.
        return GetYoutubeChannel(applicationContext.koinContext.resolveInstance(Scheduler::class, GetYoutubeChannelSubscribeOn(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, GetYoutubeChannelObserveOn(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(ChannelRepository::class, GetYoutubeChannelRepository(applicationContext.koinContext, ChannelRepository::class)))
    }
}
