/*
 * Creates an UpdateLastAccess by resolving two Scheduler beans and a UserRepository from the Koin
 * context. The scheduler passed first is the one named "subscribeOn" and the one passed second is
 * named "observeOn", and the repository is matched by its class. Each of the three is located
 * through its own lookup object.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.UpdateLastAccess
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class UpdateLastAccessFactory(private val context: Context) : Function0<UpdateLastAccess> {
    override fun invoke(): UpdateLastAccess {
        val koinContext = context.koinContext
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, UpdateLastAccessSubscribeOnLookup(koinContext, "subscribeOn"))
        val observeOnScheduler = koinContext.resolveInstance(Scheduler::class, UpdateLastAccessObserveOnLookup(koinContext, "observeOn"))
        val repositoryClass = UserRepository::class
        // This is the only dependency looked up by class. A second UserRepository binding would
        // need a name to be told apart.
        val repository = koinContext.resolveInstance(repositoryClass, UpdateLastAccessRepositoryLookup(koinContext, repositoryClass))
        return UpdateLastAccess(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
