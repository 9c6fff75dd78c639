/*
 * Finds the bean definition registered under the name it was given. The factory passes
 * "subscribeOn" so that this scheduler is not confused with the observeOn one.
 */
package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class CheckSplashAdSubscribeOnLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    override fun invoke(): BeanDefinition<*> {
        return koinContext.beanRegistry.searchByName(name)
    }
}
