/*
 * Builds a new SignOut on each invoke from the Koin context of applicationContext. The subscribeOn
 * and observeOn schedulers are found by bean name and the auth repository by class, with each
 * search wrapped in a lookup passed to resolveInstance.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.authentication.SignOut
import hi.com.channelpromoter.domain.repository.AuthRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/** Factory to instantiate instances of [SignOut]. */
internal class SignOutFactory (private val applicationContext: Context): () -> SignOut {

    override fun invoke(): SignOut {
        // The two schedulers share one type and are placed only by position, so their order here
        // must match the SignOut constructor.
        return SignOut(
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            SignOutSubscribeOnLookup(this, "subscribeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            SignOutObserveOnLookup(this, "observeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    // A bean of another type fails here with ClassCastException.
                    resolveInstance(
                            AuthRepository::class,
                            SignOutAuthRepositoryLookup(this, AuthRepository::class)
                    )
                }
        )
    }
}
