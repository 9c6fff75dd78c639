package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.CheckToken
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Class used to create instance of [CheckToken]
 */
internal class DomainModuleCheckTokenFactory(private val applicationContext: Context):
        Function0<CheckToken> {

    /** @return instance of [CheckToken] */
    override fun invoke(): CheckToken =
            CheckToken(applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleSubscribeOnLookup(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleObserveOnLookup(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(UserRepository::class, DomainModuleBeanClassLookup(applicationContext.koinContext, UserRepository::class)))
}
