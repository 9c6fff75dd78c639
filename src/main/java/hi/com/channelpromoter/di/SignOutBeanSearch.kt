/*
 * Deferred registry lookup for the SignOut definition. MainPresenterFactory passes it to
 * resolveInstance as the third of MainPresenter's dependency searches.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.authentication.SignOut
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

internal class SignOutBeanSearch(private val koinContext: KoinContext, private val clazz: KClass<SignOut>) : Function0<BeanDefinition<*>> {
  override fun invoke(): BeanDefinition<*> = koinContext.beanRegistry.searchAll(clazz)
}
