package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.CheckSawTutorial
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Class used to create instance of [CheckSawTutorial]
 */
internal class DomainModuleCheckSawTutorialFactory(private val applicationContext: Context):
        Function0<CheckSawTutorial> {

    /** @return instance of [CheckSawTutorial] */
    override fun invoke(): CheckSawTutorial =
            CheckSawTutorial(applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleSubscribeOnLookup(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleObserveOnLookup(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(UserRepository::class, DomainModuleBeanClassLookup(applicationContext.koinContext, UserRepository::class)))
}
