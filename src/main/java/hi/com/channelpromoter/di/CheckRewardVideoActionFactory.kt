/*
 * Builds a new CheckRewardVideoAction on each invoke from beans in the Koin context of
 * applicationContext. Two schedulers are found by bean name and the repository by class, and each
 * search is wrapped in a lookup object that resolveInstance calls.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.CheckRewardVideoAction
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/** Factory to instantiate instances of [CheckRewardVideoAction]. */
internal class CheckRewardVideoActionFactory (private val applicationContext: Context): () -> CheckRewardVideoAction {

    override fun invoke(): CheckRewardVideoAction {
        // Arguments are positional: the subscribeOn scheduler, then observeOn, then the
        // repository. Both schedulers have type Scheduler, so swapping the first two would still
        // compile.
        return CheckRewardVideoAction(
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            CheckRewardVideoActionSubscribeOnLookup(this, "subscribeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    resolveInstance(
                            Scheduler::class,
                            CheckRewardVideoActionObserveOnLookup(this, "observeOn")
                    )
                },
                with(applicationContext.koinContext) {
                    // A bean of another type fails here with ClassCastException.
                    resolveInstance(
                            AppRepository::class,
                            CheckRewardVideoActionRepositoryLookup(this, AppRepository::class)
                    )
                }
        )
    }
}
