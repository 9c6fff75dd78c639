/*
 * Creates a GetBooleanPreference interactor whenever invoke runs. It takes the Koin context from
 * the DSL Context, resolves the subscribeOn and observeOn schedulers by name, and resolves the
 * AppRepository by type.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.GetBooleanPreference
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import org.koin.KoinContext
import org.koin.dsl.context.Context

internal class GetBooleanPreferenceProvider(private val applicationContext: Context) : Function0<GetBooleanPreference> {
  override fun invoke(): GetBooleanPreference {
    // The Koin context is read once here and passed to all three lookups, so each dependency comes
    // from the same bean registry.
    val koinContext = applicationContext.koinContext
    return GetBooleanPreference(resolveSubscribeOn(koinContext), resolveObserveOn(koinContext), resolveRepository(koinContext))

  }
  private fun resolveSubscribeOn (koinContext: KoinContext): Scheduler {
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "subscribeOn"))
  }


  private fun resolveObserveOn (koinContext: KoinContext): Scheduler {
    return koinContext.resolveInstance(Scheduler::class, NamedBeanLookup(koinContext, "observeOn"))
  }


  private fun resolveRepository (koinContext: KoinContext): AppRepository {
    val clazz = AppRepository::class
    return koinContext.resolveInstance(clazz, { koinContext.beanRegistry.searchAll(clazz) })
  }
}
