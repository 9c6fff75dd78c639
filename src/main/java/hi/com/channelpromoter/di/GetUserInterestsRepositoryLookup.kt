package hi.com.channelpromoter.di

import kotlin.reflect.KClass

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

// Looks up the bean definition registered for the given class
class GetUserInterestsRepositoryLookup(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
    /**
     * Selects by class, so the repository binding needs no name.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchAll(clazz)
}
