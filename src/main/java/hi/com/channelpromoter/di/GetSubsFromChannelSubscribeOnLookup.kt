package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

// Looks up the bean definition registered under the given name
class GetSubsFromChannelSubscribeOnLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    /**
     * The search is deferred until invoke; constructing this does nothing.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchByName(name)
}
