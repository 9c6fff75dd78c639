/*
 * Finds the bean definition registered under a given name, which lets the two beans of the same
 * type, the subscribeOn and observeOn schedulers, be resolved separately.
 */
package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class CheckSplashAdObserveOnLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    override fun invoke(): BeanDefinition<*> {
        return koinContext.beanRegistry.searchByName(name)
    }
}
