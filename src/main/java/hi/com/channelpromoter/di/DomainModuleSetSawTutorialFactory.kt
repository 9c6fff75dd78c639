package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.SetSawTutorial
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Class used to create instance of [SetSawTutorial]
 */
internal class DomainModuleSetSawTutorialFactory(private val applicationContext: Context):
        Function0<SetSawTutorial> {

    /** @return instance of [SetSawTutorial] */
    override fun invoke(): SetSawTutorial =
            SetSawTutorial(applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleSubscribeOnLookup(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleObserveOnLookup(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(UserRepository::class, DomainModuleBeanClassLookup(applicationContext.koinContext, UserRepository::class)))
}
