package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Lookup of bean definitions from a [KoinContext] by bean name */
class SignOutObserveOnLookup(private val koinContext: KoinContext, private val name: String): () -> BeanDefinition<*>{

    /**
     * The name must match the one this scheduler was registered under.
     */
    override fun invoke() = koinContext.beanRegistry.searchByName(name)
}
