/*
 * Creates a GetCurrentUser on each call by resolving its three constructor arguments from the Koin
 * context, each through a lookup object that finds the matching bean definition.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.domain.repository.UserRepository

import io.reactivex.Scheduler

import org.koin.dsl.context.Context

// Builds GetCurrentUser from the named schedulers and the registered UserRepository
internal class GetCurrentUserFactory(private val applicationContext: Context) : Function0<GetCurrentUser> {
    override fun invoke(): GetCurrentUser {
        val koinContext = applicationContext.koinContext

        // Both schedulers have the same type, so only the names "subscribeOn" and "observeOn" pick
        // them. The repository is found by class. The argument order is subscribeOn, observeOn,
        // repository.
        return GetCurrentUser(koinContext.resolveInstance(Scheduler::class, GetCurrentUserSubscribeOnLookup(koinContext, "subscribeOn")),koinContext.resolveInstance(Scheduler::class, GetCurrentUserObserveOnLookup(koinContext, "observeOn")),koinContext.resolveInstance(UserRepository::class, GetCurrentUserRepositoryLookup(koinContext, UserRepository::class)))
    }
}
