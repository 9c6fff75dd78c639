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
        // only the name string separates them; each cast throws on a mismatch.
        return hi.com.channelpromoter.domain.interactor.user.GetUserInterests(koinContext.resolveInstance(Scheduler::class, SubscribeOnLookup30(koinContext, "subscribeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(Scheduler::class, ObserveOnLookup30(koinContext, "observeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(UserRepository::class, RepositoryLookup30(koinContext, UserRepository::class)) as hi.com.channelpromoter.domain.repository.UserRepository)
    }
}
