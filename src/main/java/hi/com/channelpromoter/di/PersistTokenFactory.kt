package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.PersistToken
import hi.com.channelpromoter.domain.repository.UserRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds PersistToken from the named schedulers and the registered UserRepository
internal class PersistTokenFactory(private val applicationContext: Context) : Function0<PersistToken> {
    override fun invoke(): PersistToken {
        // All dependencies come from this single Koin context.
        val koinContext = applicationContext.koinContext

        // Order matters: subscribeOn, then observeOn, then repository. The schedulers share one
        // type, so swapping the name strings swaps threads with no type error.
        return hi.com.channelpromoter.domain.interactor.user.PersistToken(koinContext.resolveInstance(Scheduler::class, SubscribeOnLookup31(koinContext, "subscribeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(Scheduler::class, ObserveOnLookup31(koinContext, "observeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(UserRepository::class, RepositoryLookup31(koinContext, UserRepository::class)) as hi.com.channelpromoter.domain.repository.UserRepository)
    }
}
