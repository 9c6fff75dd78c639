/*
 * Builds a TutorialPresenter around a SetSawTutorial instance resolved from the Koin context
 * reached through the captured DSL context.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.SetSawTutorial
import hi.com.channelpromoter.view.tutorial.TutorialPresenter
import org.koin.dsl.context.Context

internal class TutorialPresenterFactory(private val context: Context) : Function0<TutorialPresenter> {
  override fun invoke(): TutorialPresenter {
    val koinContext = context.koinContext
    // The registry search happens only if resolveInstance invokes the search object it receives.
    return TutorialPresenter(koinContext.resolveInstance(SetSawTutorial::class, SetSawTutorialBeanSearch(koinContext, SetSawTutorial::class)))
  }
}
