package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.UpdateDeviceToken
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Builds an UpdateDeviceToken on each call, resolving schedulers by bean name and the repository
 * by its type.
 */
internal class UpdateDeviceTokenFactory(private val context: Context) : Function0<UpdateDeviceToken> {
    override fun invoke(): UpdateDeviceToken {
        val koinContext = context.koinContext
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, UpdateDeviceTokenSubscribeOnLookup(koinContext, "subscribeOn")) as Scheduler
        val koinContext2 = context.koinContext
        val observeOnScheduler = koinContext2.resolveInstance(Scheduler::class, UpdateDeviceTokenObserveOnLookup(koinContext2, "observeOn")) as Scheduler
        val koinContext3 = context.koinContext
        val repositoryClass = UserRepository::class
        val repository = koinContext3.resolveInstance(repositoryClass, UpdateDeviceTokenRepositoryLookup(koinContext3, repositoryClass)) as UserRepository
        // Schedulers share one type, so swapping these arguments compiles but swaps their threads.
        return UpdateDeviceToken(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
