/*
 * Works the same way as the other generic search: each call asks the Koin context's bean registry
 * for the definition matching clazz.
 */
package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

internal class BeanSearch2(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
  override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchAll(clazz)
}
