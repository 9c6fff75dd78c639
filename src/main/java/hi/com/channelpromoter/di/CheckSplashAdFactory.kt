/*
 * Builds a CheckSplashAd whenever Koin asks for one. It resolves the three constructor
 * dependencies from the Koin context, each through a lookup object that finds the matching bean
 * definition, and passes them to the constructor in the order the constructor declares them.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.app.CheckSplashAd
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

internal class CheckSplashAdFactory(private val context: Context) : Function0<CheckSplashAd> {
    override fun invoke(): CheckSplashAd {
        val koinContext = context.koinContext
        // Both schedulers have the type Scheduler, so only the names "subscribeOn" and "observeOn"
        // tell them apart; swapping these strings swaps the two constructor arguments.
        val subscribeOnScheduler = koinContext.resolveInstance(Scheduler::class, CheckSplashAdSubscribeOnLookup(koinContext, "subscribeOn"))
        val observeOnScheduler = koinContext.resolveInstance(Scheduler::class, CheckSplashAdObserveOnLookup(koinContext, "observeOn"))
        val repositoryClass = AppRepository::class
        val repository = koinContext.resolveInstance(repositoryClass, CheckSplashAdRepositoryLookup(koinContext, repositoryClass))
        return CheckSplashAd(subscribeOnScheduler, observeOnScheduler, repository)
    }
}
