/*
 * Returns, when invoked, the bean definition registered under the given name; the domain factories
 * use it to resolve their subscribeOn Scheduler.
 */
package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Finds the bean definition registered under [name]. */
class DomainModuleSubscribeOnLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    /**
     * Searches by name rather than by class, because the factories request two Schedulers,
     * "subscribeOn" and "observeOn", and only the name tells them apart.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchByName(name)
}
