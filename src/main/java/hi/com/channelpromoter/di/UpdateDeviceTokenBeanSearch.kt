/*
 * Deferred registry lookup for the UpdateDeviceToken definition, used as MainPresenterFactory's
 * fourth dependency search. Nothing is searched until invoke is called.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.UpdateDeviceToken
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

internal class UpdateDeviceTokenBeanSearch(private val koinContext: KoinContext, private val clazz: KClass<UpdateDeviceToken>) : Function0<BeanDefinition<*>> {
  override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchAll(clazz)
}
