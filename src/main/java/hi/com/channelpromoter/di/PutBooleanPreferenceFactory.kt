/*
 * Creates a PutBooleanPreference on each invoke from Koin. Unlike the user factories, its
 * repository argument is the AppRepository bean, resolved by class. The two Scheduler beans are
 * still chosen by name.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.PutBooleanPreference
import hi.com.channelpromoter.domain.repository.AppRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds PutBooleanPreference from the named schedulers and the registered AppRepository
internal class PutBooleanPreferenceFactory(private val applicationContext: Context) : Function0<PutBooleanPreference> {
    override fun invoke(): PutBooleanPreference {
        val koinContext = applicationContext.koinContext

        // Keep the order subscribeOn, observeOn, AppRepository. Each lookup object is built with
        // the Koin context it searches, so all three resolve against the same context.
        return PutBooleanPreference(koinContext.resolveInstance(Scheduler::class, PutBooleanPreferenceSubscribeOnLookup(koinContext, "subscribeOn")),koinContext.resolveInstance(Scheduler::class, PutBooleanPreferenceObserveOnLookup(koinContext, "observeOn")),koinContext.resolveInstance(AppRepository::class, PutBooleanPreferenceRepositoryLookup(koinContext, AppRepository::class)))
    }
}
