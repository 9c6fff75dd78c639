package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.PutBooleanPreference
import hi.com.channelpromoter.domain.repository.AppRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds PutBooleanPreference from the named schedulers and the registered AppRepository
internal class PutBooleanPreferenceFactory(private val applicationContext: Context) : Function0<PutBooleanPreference> {
    override fun invoke(): PutBooleanPreference {
        // All three dependencies come from this single Koin context.
        val koinContext = applicationContext.koinContext

        // AppRepository, not UserRepository, goes last here. Both schedulers share a type, so the
        // names alone keep subscribeOn and observeOn from being swapped.
        return hi.com.channelpromoter.domain.interactor.app.PutBooleanPreference(koinContext.resolveInstance(Scheduler::class, SubscribeOnLookup3(koinContext, "subscribeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(Scheduler::class, ObserveOnLookup3(koinContext, "observeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(AppRepository::class, RepositoryLookup3(koinContext, AppRepository::class)) as hi.com.channelpromoter.domain.repository.AppRepository)
    }
}
