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
        // name strings swaps the threads without any type error.
        return GetSubsFromChannel(koinContext.resolveInstance(Scheduler::class, GetSubsFromChannelSubscribeOnLookup(koinContext, "subscribeOn")),koinContext.resolveInstance(Scheduler::class, GetSubsFromChannelObserveOnLookup(koinContext, "observeOn")),koinContext.resolveInstance(UserRepository::class, GetSubsFromChannelRepositoryLookup(koinContext, UserRepository::class)))
    }
}
