package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.GetUserInterests
import hi.com.channelpromoter.domain.repository.UserRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds GetUserInterests from the named schedulers and the registered UserRepository
internal class GetUserInterestsFactory(private val applicationContext: Context) : Function0<GetUserInterests> {
    override fun invoke(): GetUserInterests {
        // Every dependency below is resolved from this one Koin context.
        val koinContext = applicationContext.koinContext

        // Positional order is subscribeOn, observeOn, repository. Both schedulers share a type, so
        // only the name string separates them.
        return GetUserInterests(koinContext.resolveInstance(Scheduler::class, GetUserInterestsSubscribeOnLookup(koinContext, "subscribeOn")),koinContext.resolveInstance(Scheduler::class, GetUserInterestsObserveOnLookup(koinContext, "observeOn")),koinContext.resolveInstance(UserRepository::class, GetUserInterestsRepositoryLookup(koinContext, UserRepository::class)))
    }
}
