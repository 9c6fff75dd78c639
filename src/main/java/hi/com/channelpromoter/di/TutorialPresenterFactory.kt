package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.user.SetSawTutorial
import hi.com.channelpromoter.view.tutorial.TutorialPresenter
import org.koin.dsl.context.Context

/**
 * resolveInstance already yields SetSawTutorial; this only silences the redundant-cast warning.
 */
@Suppress("USELESS_CAST")
internal class TutorialPresenterFactory(private val context: Context) : Function0<TutorialPresenter> {
  /**
   * SetSawTutorial is looked up when the presenter is requested, not when it is defined.
   */
  override fun invoke(): TutorialPresenter {
    val koinContext = context.koinContext
    val clazz = SetSawTutorial::class
    val beanSearch = SetSawTutorialBeanSearch(koinContext, clazz)
    val bean = koinContext.resolveInstance(clazz, beanSearch)
    return TutorialPresenter(bean as SetSawTutorial)
  }
}
