/*
 * Produces an UpdateChannel interactor on each invoke. It resolves the schedulers by name and
 * searches the Koin bean registry for ChannelRepository by type, the same pattern the other
 * providers use.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.UpdateChannel
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import org.koin.KoinContext
import org.koin.dsl.context.Context

internal class UpdateChannelProvider(private val applicationContext: Context) : Function0<UpdateChannel> {
  override fun invoke(): UpdateChannel {
    val koinContext = applicationContext.koinContext
    // The UpdateChannel constructor fixes the argument order: subscribe scheduler, observe
    // scheduler, then repository. Both schedulers are Scheduler, so mixing them up still compiles.
    return UpdateChannel(resolveSubscribeOn(koinContext), resolveObserveOn(koinContext), resolveRepository(koinContext))

  }
  private fun resolveSubscribeOn (koinContext: KoinContext): Scheduler {
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "subscribeOn"))
  }


  private fun resolveObserveOn (koinContext: KoinContext): Scheduler {
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "observeOn"))
  }


  private fun resolveRepository (koinContext: KoinContext): ChannelRepository {
    val clazz = ChannelRepository::class
    return koinContext.resolveInstance(clazz, { koinContext.beanRegistry.searchAll(clazz) })
  }
}
