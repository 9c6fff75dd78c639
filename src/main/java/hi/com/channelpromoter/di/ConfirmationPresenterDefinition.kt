/*
 * Registers a ConfirmationPresenter bean in a Koin DSL context, with ConfirmationPresenterFactory
 * as the code that builds each instance.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object ConfirmationPresenterDefinition : Function1<Context, Unit> {
  override fun invoke(context: Context) {
    val definition = BeanDefinition("", ConfirmationPresenter::class, true,
    definition = ConfirmationPresenterFactory(context)
    )
    // The definition has no effect on the context until it is appended here.
    context.definitions += definition
  }
}
