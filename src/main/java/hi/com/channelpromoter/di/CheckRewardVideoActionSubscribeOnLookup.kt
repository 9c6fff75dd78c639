package hi.com.channelpromoter.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Lookup of bean definitions from a [KoinContext] by bean name */
class CheckRewardVideoActionSubscribeOnLookup(private val koinContext: KoinContext, private val name: String): () -> BeanDefinition<*>{

    /**
     * Looks up by name because both schedulers share the Scheduler type.
     */
    override fun invoke() = koinContext.beanRegistry.searchByName(name)
}
