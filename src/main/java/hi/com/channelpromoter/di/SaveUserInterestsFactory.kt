/*
 * Builds a SaveUserInterests by pulling two named schedulers and the UserRepository out of the
 * Koin context. The schedulers are told apart by the names "subscribeOn" and "observeOn", while
 * the repository is matched by class. Each dependency goes through its own lookup object, and the
 * results are passed to the constructor positionally.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.SaveUserInterests
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class SaveUserInterestsFactory(private val context: Context) : Function0<SaveUserInterests> {
    override fun invoke(): SaveUserInterests {
        val koinContext = context.koinContext
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, SaveUserInterestsSubscribeOnLookup(koinContext, "subscribeOn"))
        val observeOnScheduler = koinContext.resolveInstance(Scheduler::class, SaveUserInterestsObserveOnLookup(koinContext, "observeOn"))
        val repositoryClass = UserRepository::class
        // The same KClass value is passed to resolveInstance and to the lookup, so the type being
        // requested and the type being searched for stay the same.
        val repository = koinContext.resolveInstance(repositoryClass, SaveUserInterestsRepositoryLookup(koinContext, repositoryClass))
        return SaveUserInterests(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
