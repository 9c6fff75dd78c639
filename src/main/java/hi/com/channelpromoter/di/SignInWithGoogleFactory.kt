/*
 * Builds a new SignInWithGoogle on each invoke from beans in the Koin context of
 * applicationContext. Two schedulers are found by bean name and the auth and user repositories by
 * class. Every search is wrapped in its own lookup object that resolveInstance calls, and with
 * makes the KoinContext the receiver passed to each lookup as this.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.authentication.SignInWithGoogle
import hi.com.channelpromoter.domain.repository.AuthRepository
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/** Factory to instantiate instances of [SignInWithGoogle]. */
internal class SignInWithGoogleFactory (private val applicationContext: Context): () -> SignInWithGoogle {

    /**
     * The factory keeps no instance, so every call runs all four resolutions again.
     */
    override fun invoke(): SignInWithGoogle {
        // The first two arguments both resolve as Scheduler. Unlike the repositories, exchanging
        // the subscribeOn and observeOn blocks would compile and silently swap the two schedulers.
        return SignInWithGoogle(
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            SignInWithGoogleSubscribeOnLookup(this, "subscribeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            SignInWithGoogleObserveOnLookup(this, "observeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    // Each repository is resolved as its own type, so swapping the two repository
                    // arguments would not compile.
                    resolveInstance(
                            AuthRepository::class,
                            SignInWithGoogleAuthRepositoryLookup(this, AuthRepository::class)
                    )
                },
                with(applicationContext.koinContext) {
                    // A bean of another type fails here with ClassCastException.
                    resolveInstance(
                            UserRepository::class,
                            SignInWithGoogleUserRepositoryLookup(this, UserRepository::class)
                    )
                }
        )
    }
}
