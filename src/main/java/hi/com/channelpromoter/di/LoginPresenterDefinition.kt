/*
 * Registers LoginPresenter in a Koin DSL context with LoginPresenterFactory as its builder, by
 * appending a new definition to the context's definitions.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.view.login.LoginPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object LoginPresenterDefinition : Function1<Context, Unit> {
  override fun invoke(context: Context) {
    val definition = BeanDefinition("", LoginPresenter::class, true,
    definition = LoginPresenterFactory(context)
    )
    context.definitions += definition
  }
}
