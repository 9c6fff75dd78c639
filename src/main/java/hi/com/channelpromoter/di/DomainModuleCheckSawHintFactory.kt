package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.CheckSawHint
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Class used to create instance of [CheckSawHint]
 */
internal class DomainModuleCheckSawHintFactory(private val applicationContext: Context):
        Function0<CheckSawHint> {

    /** @return instance of [CheckSawHint] */
    override fun invoke(): CheckSawHint =
            CheckSawHint(applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleSubscribeOnLookup(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleObserveOnLookup(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(UserRepository::class, DomainModuleBeanClassLookup(applicationContext.koinContext, UserRepository::class)))
}
