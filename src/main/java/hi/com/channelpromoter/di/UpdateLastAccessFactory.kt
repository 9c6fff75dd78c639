package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.UpdateLastAccess
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Builds an UpdateLastAccess on each call, resolving schedulers by bean name and the repository by
 * its type.
 */
internal class UpdateLastAccessFactory(private val context: Context) : Function0<UpdateLastAccess> {
    override fun invoke(): UpdateLastAccess {
        val koinContext = context.koinContext
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, UpdateLastAccessSubscribeOnLookup(koinContext, "subscribeOn")) as Scheduler
        val koinContext2 = context.koinContext
        val observeOnScheduler = koinContext2.resolveInstance(Scheduler::class, UpdateLastAccessObserveOnLookup(koinContext2, "observeOn")) as Scheduler
        val koinContext3 = context.koinContext
        val repositoryClass = UserRepository::class
        val repository = koinContext3.resolveInstance(repositoryClass, UpdateLastAccessRepositoryLookup(koinContext3, repositoryClass)) as UserRepository
        // Schedulers share one type, so swapping these arguments compiles but swaps their threads.
        return UpdateLastAccess(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
