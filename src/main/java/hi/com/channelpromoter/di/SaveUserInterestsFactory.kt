package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.SaveUserInterests
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Builds a SaveUserInterests on each call, resolving schedulers by bean name and the repository by
 * its type.
 */
internal class SaveUserInterestsFactory(private val context: Context) : Function0<SaveUserInterests> {
    override fun invoke(): SaveUserInterests {
        val koinContext = context.koinContext
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, SaveUserInterestsSubscribeOnLookup(koinContext, "subscribeOn")) as Scheduler
        val koinContext2 = context.koinContext
        val observeOnScheduler = koinContext2.resolveInstance(Scheduler::class, SaveUserInterestsObserveOnLookup(koinContext2, "observeOn")) as Scheduler
        val koinContext3 = context.koinContext
        val repositoryClass = UserRepository::class
        val repository = koinContext3.resolveInstance(repositoryClass, SaveUserInterestsRepositoryLookup(koinContext3, repositoryClass)) as UserRepository
        // Schedulers share one type, so swapping these arguments compiles but swaps their threads.
        return SaveUserInterests(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
