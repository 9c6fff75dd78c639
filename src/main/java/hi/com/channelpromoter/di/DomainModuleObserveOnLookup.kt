package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Finds the bean definition registered under [name]. */
class DomainModuleObserveOnLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    /**
     * Matches by name alone; the requested type is not checked here.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchByName(name)
}
