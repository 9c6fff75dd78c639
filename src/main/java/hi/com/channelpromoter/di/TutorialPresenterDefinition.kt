/*
 * Registers TutorialPresenter in a Koin DSL context by pairing the class with
 * TutorialPresenterFactory and appending the resulting definition to the context's definitions
 * list.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.view.tutorial.TutorialPresenter
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context

internal object TutorialPresenterDefinition : Function1<Context, Unit> {
  override fun invoke(context: Context) {
    val definition = BeanDefinition("", TutorialPresenter::class, true,
    definition = TutorialPresenterFactory(context)
    )
    context.definitions += definition
  }
}
