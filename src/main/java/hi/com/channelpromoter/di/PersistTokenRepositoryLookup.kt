package hi.com.channelpromoter.di

import kotlin.reflect.KClass

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

// Looks up the bean definition registered for the given class
class PersistTokenRepositoryLookup(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
    /**
     * Matches by class alone, unlike the name-based scheduler lookups.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchAll(clazz)
}
