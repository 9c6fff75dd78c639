/*
 * Builds an AddReward interactor each time invoke runs. It takes the Koin context from the given
 * DSL Context, then resolves two schedulers and the reward repository from it.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.reward.AddReward
import hi.com.channelpromoter.domain.repository.RewardRepository
import io.reactivex.Scheduler
import org.koin.KoinContext
import org.koin.dsl.context.Context

internal class AddRewardProvider(private val applicationContext: Context) : Function0<AddReward> {
  override fun invoke(): AddReward {
    val koinContext = applicationContext.koinContext
    // Both schedulers have the same Scheduler type, so the compiler cannot catch a swap. The
    // "subscribeOn" bean must go first and the "observeOn" bean second.
    return AddReward(resolveSubscribeOn(koinContext), resolveObserveOn(koinContext), resolveRepository(koinContext))

  }
  private fun resolveSubscribeOn (koinContext: KoinContext): Scheduler {
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "subscribeOn"))
  }


  private fun resolveObserveOn (koinContext: KoinContext): Scheduler {
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "observeOn"))
  }


  private fun resolveRepository (koinContext: KoinContext): RewardRepository {
    val clazz = RewardRepository::class
    return koinContext.resolveInstance(clazz, { koinContext.beanRegistry.searchAll(clazz) })
  }
}
