/*
 * Constructs a GetAllFaq interactor from the Koin context. It fetches two schedulers by name
 * through NamedBeanLookup, then finds the FAQ repository by type, and passes them in that
 * constructor order.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.faq.GetAllFaq
import hi.com.channelpromoter.domain.repository.FaqRepository
import io.reactivex.Scheduler
import org.koin.KoinContext
import org.koin.dsl.context.Context

internal class GetAllFaqProvider(private val applicationContext: Context) : Function0<GetAllFaq> {
  override fun invoke(): GetAllFaq {
    val koinContext = applicationContext.koinContext
    return GetAllFaq(resolveSubscribeOn(koinContext), resolveObserveOn(koinContext), resolveRepository(koinContext))

  }
  private fun resolveSubscribeOn (koinContext: KoinContext): Scheduler {
    // Both scheduler arguments share one type, so only the bean name keeps "subscribeOn" apart
    // from "observeOn" when they are resolved.
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "subscribeOn"))
  }


  private fun resolveObserveOn (koinContext: KoinContext): Scheduler {
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "observeOn"))
  }


  private fun resolveRepository(koinContext: KoinContext): FaqRepository {
    val clazz = FaqRepository::class
    return koinContext.resolveInstance(clazz, { koinContext.beanRegistry.searchAll(clazz) })
  }
}
