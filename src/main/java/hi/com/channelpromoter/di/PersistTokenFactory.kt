/*
 * Creates a PersistToken on each invoke. It reads the Koin context from the application context,
 * then resolves two Scheduler beans by name and the UserRepository bean by class.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.PersistToken
import hi.com.channelpromoter.domain.repository.UserRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds PersistToken from the named schedulers and the registered UserRepository
internal class PersistTokenFactory(private val applicationContext: Context) : Function0<PersistToken> {
    override fun invoke(): PersistToken {
        val koinContext = applicationContext.koinContext

        // The arguments are positional: subscribeOn scheduler, observeOn scheduler, then
        // repository. Swapping the two name strings would swap the threads without any type error.
        return PersistToken(koinContext.resolveInstance(Scheduler::class, PersistTokenSubscribeOnLookup(koinContext, "subscribeOn")),koinContext.resolveInstance(Scheduler::class, PersistTokenObserveOnLookup(koinContext, "observeOn")),koinContext.resolveInstance(UserRepository::class, PersistTokenRepositoryLookup(koinContext, UserRepository::class)))
    }
}
