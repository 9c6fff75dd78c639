package hi.com.channelpromoter.view.channel.discover

import kotlin.reflect.KClass

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Looks up the bean definition for [clazz] in the given Koin context.
 */
internal class BeanSearch(private val context: KoinContext, private val clazz: KClass<*>) : Function0<BeanDefinition<*>> {
    /**
     * Runs the lookup only when invoked, so it can be passed as a lazy Function0.
     */
    override fun invoke(): BeanDefinition<*> {
        return context.beanRegistry.searchAll(clazz)
    }
}
