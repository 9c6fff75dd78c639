package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

// Looks up the bean definition registered under the given name
class GetUserInterestsObserveOnLookup(private val koinContext: KoinContext, private val name: String) : Function0<BeanDefinition<*>> {
    /**
     * Looks the name up lazily, only once invoke is called.
     */
    override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchByName(name)
}
