/*
 * Registers MainPresenter in a Koin DSL context, with MainPresenterFactory producing the instance.
 * The definition takes effect only once it is appended to definitions.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.view.main.MainPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object MainPresenterDefinition : Function1<Context, Unit> {
  override fun invoke(context: Context) {
    val definition = BeanDefinition("", MainPresenter::class, true,
    definition = MainPresenterFactory(context)
    )
    context.definitions += definition
  }
}
