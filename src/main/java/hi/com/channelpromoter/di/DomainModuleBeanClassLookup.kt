package hi.com.channelpromoter.di

import kotlin.reflect.KClass
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Finds the bean definition for [clazz] among all registered definitions. */
class DomainModuleBeanClassLookup(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
    /**
     * Matches by class, not name; the registry is read each time this is invoked.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchAll(clazz)
}
