/*
 * Builds a new SubscribeToTopic on each invoke from the Koin context of applicationContext. Its
 * subscribeOn and observeOn schedulers are resolved by bean name and its app repository by class,
 * each through a lookup object handed to resolveInstance.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.SubscribeToTopic
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/** Factory to instantiate instances of [SubscribeToTopic]. */
internal class SubscribeToTopicFactory (private val applicationContext: Context): () -> SubscribeToTopic {

    /**
     * Every call repeats all three resolutions, because the factory keeps no instance.
     */
    override fun invoke(): SubscribeToTopic {
        // The order is subscribeOn, observeOn, then the repository. The compiler cannot catch the
        // two Scheduler arguments being swapped.
        return SubscribeToTopic(
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            SubscribeToTopicSubscribeOnLookup(this, "subscribeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            SubscribeToTopicObserveOnLookup(this, "observeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    // A bean of other type fails here with ClassCastException.
                    resolveInstance(
                            AppRepository::class,
                            SubscribeToTopicRepositoryLookup(this, AppRepository::class)
                    )
                }
        )
    }
}
