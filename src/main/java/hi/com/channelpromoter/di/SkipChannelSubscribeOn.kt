package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

// Looks up the bean definition registered under the given name.
class SkipChannelSubscribeOn(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    override fun invoke(): BeanDefinition<*> {
        // The search runs only when this resolver is invoked, not when it is constructed.
        return koinContext.beanRegistry.searchByName(name)
    }
}
