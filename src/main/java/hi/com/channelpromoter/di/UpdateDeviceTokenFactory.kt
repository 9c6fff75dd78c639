/*
 * Builds an UpdateDeviceToken from three dependencies resolved in the Koin context: the
 * "subscribeOn" scheduler, the "observeOn" scheduler and the UserRepository. The schedulers are
 * found by name because they share a type, and the repository is found by class. The values are
 * handed to the constructor in the order they were resolved.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.UpdateDeviceToken
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class UpdateDeviceTokenFactory(private val context: Context) : Function0<UpdateDeviceToken> {
    override fun invoke(): UpdateDeviceToken {
        val koinContext = context.koinContext
        // The name strings here must match the names the scheduler beans were registered under, or
        // the lookup finds no definition.
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, UpdateDeviceTokenSubscribeOnLookup(koinContext, "subscribeOn"))
        val observeOnScheduler = koinContext.resolveInstance(Scheduler::class, UpdateDeviceTokenObserveOnLookup(koinContext, "observeOn"))
        val repositoryClass = UserRepository::class
        val repository = koinContext.resolveInstance(repositoryClass, UpdateDeviceTokenRepositoryLookup(koinContext, repositoryClass))
        return UpdateDeviceToken(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
