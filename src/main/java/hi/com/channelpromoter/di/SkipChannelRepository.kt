package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

// Looks up the bean definition registered for the given class.
class SkipChannelRepository(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
    override fun invoke(): BeanDefinition<*> {
        // The search uses clazz alone, so no registered name takes part in this lookup.
        return koinContext.beanRegistry.searchAll(clazz)
    }
}
