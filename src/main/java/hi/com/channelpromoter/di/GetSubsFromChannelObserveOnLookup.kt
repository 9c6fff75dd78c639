package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

// Looks up the bean definition registered under the given name
class GetSubsFromChannelObserveOnLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    /**
     * Runs the name search lazily, once the resolver calls invoke.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchByName(name)
}
