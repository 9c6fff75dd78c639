/*
 * Deferred lookup, passed to resolveInstance, that finds one bean definition by its registered
 * name.
 */
package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class NamedBeanLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchByName(name)
}
