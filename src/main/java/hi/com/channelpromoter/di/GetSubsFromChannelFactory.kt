package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.GetSubsFromChannel
import hi.com.channelpromoter.domain.repository.UserRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds GetSubsFromChannel from the named schedulers and the registered UserRepository
internal class GetSubsFromChannelFactory(private val applicationContext: Context) : Function0<GetSubsFromChannel> {
    override fun invoke(): GetSubsFromChannel {
        // Every dependency below is resolved through this one Koin context.
        val koinContext = applicationContext.koinContext

        // Keep the order: subscribeOn scheduler, observeOn scheduler, repository. Swapping the two
        // name strings swaps the threads without any type error; a wrong bean fails the cast.
        return hi.com.channelpromoter.domain.interactor.user.GetSubsFromChannel(koinContext.resolveInstance(Scheduler::class, SubscribeOnLookup29(koinContext, "subscribeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(Scheduler::class, ObserveOnLookup29(koinContext, "observeOn")) as io.reactivex.Scheduler,koinContext.resolveInstance(UserRepository::class, RepositoryLookup29(koinContext, UserRepository::class)) as hi.com.channelpromoter.domain.repository.UserRepository)
    }
}
