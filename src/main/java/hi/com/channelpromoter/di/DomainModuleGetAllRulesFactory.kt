package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.rules.GetAllRules
import hi.com.channelpromoter.domain.repository.RulesRepository
import io.reactivex.Scheduler
import org.koin.dsl.context.Context

/**
 * Class used to create instance of [GetAllRules]
 */
internal class DomainModuleGetAllRulesFactory(private val applicationContext: Context):
        Function0<GetAllRules> {

    /** @return instance of [GetAllRules] */
    override fun invoke(): GetAllRules =
            GetAllRules(applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleSubscribeOnLookup(applicationContext.koinContext, "subscribeOn")), applicationContext.koinContext.resolveInstance(Scheduler::class, DomainModuleObserveOnLookup(applicationContext.koinContext, "observeOn")), applicationContext.koinContext.resolveInstance(RulesRepository::class, DomainModuleBeanClassLookup(applicationContext.koinContext, RulesRepository::class)))
}
