package hi.com.channelpromoter.di

import kotlin.reflect.KClass

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

// Looks up the bean definition registered for the given class
class GetSubsFromChannelRepositoryLookup(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
    /**
     * Finds the definition by class, so no name has to match.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchAll(clazz)
}
