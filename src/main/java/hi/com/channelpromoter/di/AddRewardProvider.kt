package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.dsl.context.Context

/**
 * Creates a new AddReward on every invoke, resolving each dependency from the Koin context at that
 * moment.
 */
internal class AddRewardProvider(private val applicationContext: Context) : Function0<hi.com.channelpromoter.domain.interactor.reward.AddReward> {
  override fun invoke(): hi.com.channelpromoter.domain.interactor.reward.AddReward {
    val koinContext = applicationContext.koinContext
    // Both schedulers share one type, so a swapped argument still compiles; keep subscribeOn first
    // and observeOn second.
    return hi.com.channelpromoter.domain.interactor.reward.AddReward(computeParam1(koinContext), computeParam2(koinContext), computeParam3(koinContext))

  }
  private fun computeParam1 (koinContext: KoinContext): io.reactivex.Scheduler {
    val type = "subscribeOn"
    return koinContext.resolveInstance(io.reactivex.Scheduler::class, NamedBeanLookup(koinContext, type)) as io.reactivex.Scheduler
  }


  private fun computeParam2 (koinContext: KoinContext): io.reactivex.Scheduler {
    val type = "observeOn"
    return koinContext.resolveInstance(io.reactivex.Scheduler::class, NamedBeanLookup(koinContext, type)) as io.reactivex.Scheduler
  }


  private fun computeParam3 (koinContext: KoinContext): hi.com.channelpromoter.domain.repository.RewardRepository {
    val clazz = hi.com.channelpromoter.domain.repository.RewardRepository::class
    // Found by type alone; no bean name is used.
    return koinContext.resolveInstance(clazz, { koinContext.beanRegistry.searchAll(clazz) }) as hi.com.channelpromoter.domain.repository.RewardRepository
  }
}
