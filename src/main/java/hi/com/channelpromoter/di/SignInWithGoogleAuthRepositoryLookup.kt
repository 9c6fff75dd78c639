package hi.com.channelpromoter.di

import kotlin.reflect.KClass
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Lookup of bean definitions from a [KoinContext] by class */
class SignInWithGoogleAuthRepositoryLookup(private val koinContext: KoinContext, private val clazz: KClass<*>): () -> BeanDefinition<*>{

    /**
     * Selects by class alone, and no name is involved, unlike the scheduler lookups.
     */
    override fun invoke() = koinContext.beanRegistry.searchAll(clazz)
}
