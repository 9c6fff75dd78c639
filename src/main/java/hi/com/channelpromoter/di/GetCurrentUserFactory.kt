package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.domain.repository.UserRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds GetCurrentUser from the named schedulers and the registered UserRepository
internal class GetCurrentUserFactory(private val applicationContext: Context) : Function0<GetCurrentUser> {
    /**
     * All three dependencies are resolved from this single Koin context each time the factory
     * runs.
     */
    override fun invoke(): GetCurrentUser {
        val koinContext = applicationContext.koinContext

        // Arguments are positional: subscribeOn, then observeOn, then repository. Both schedulers
        // share a type, so only the name string tells them apart.
        return hi.com.channelpromoter.domain.interactor.user.GetCurrentUser(koinContext.resolveInstance(Scheduler::class, SubscribeOnLookup28(koinContext, "subscribeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(Scheduler::class, ObserveOnLookup28(koinContext, "observeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(UserRepository::class, RepositoryLookup28(koinContext, UserRepository::class)) as hi.com.channelpromoter.domain.repository.UserRepository)
    }
}
