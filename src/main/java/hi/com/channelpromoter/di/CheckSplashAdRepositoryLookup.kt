/*
 * Finds a bean definition by its class alone, with no name. CheckSplashAdFactory uses it to find
 * the AppRepository bean.
 */
package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class CheckSplashAdRepositoryLookup(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
    override fun invoke(): BeanDefinition<*> {
        val beanDefinition = koinContext.beanRegistry.searchAll(clazz)
        return beanDefinition
    }
}
