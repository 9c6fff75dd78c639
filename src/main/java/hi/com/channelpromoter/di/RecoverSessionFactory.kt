/*
 * Builds a RecoverSession from the Koin context. It resolves a scheduler named "subscribeOn", then
 * one named "observeOn", then the UserRepository bean by its class. Each dependency is found
 * through its own lookup object before being passed to the constructor in that order.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.RecoverSession
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class RecoverSessionFactory(private val context: Context) : Function0<RecoverSession> {
    override fun invoke(): RecoverSession {
        val koinContext = context.koinContext
        // If no definition is registered under one of these names, the lookup cannot supply it and
        // the RecoverSession is not built.
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, RecoverSessionSubscribeOnLookup(koinContext, "subscribeOn"))
        val observeOnScheduler = koinContext.resolveInstance(Scheduler::class, RecoverSessionObserveOnLookup(koinContext, "observeOn"))
        val repositoryClass = UserRepository::class
        val repository = koinContext.resolveInstance(repositoryClass, RecoverSessionRepositoryLookup(koinContext, repositoryClass))
        return RecoverSession(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
