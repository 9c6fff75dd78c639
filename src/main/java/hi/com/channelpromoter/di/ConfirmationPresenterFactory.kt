package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribed
import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationPresenter
import org.koin.dsl.context.Context

/**
 * resolveInstance already yields CheckSubscribed, so the cast adds nothing; this only silences
 * that warning.
 */
@Suppress("USELESS_CAST")
internal class ConfirmationPresenterFactory(private val context: Context) : Function0<ConfirmationPresenter> {
  /**
   * Reads koinContext at call time, so CheckSubscribed is looked up when the presenter is
   * requested.
   */
  override fun invoke(): ConfirmationPresenter {
    val koinContext = context.koinContext
    val clazz = CheckSubscribed::class
    val beanSearch = ConfirmationSubscribedBeanSearch(koinContext, clazz)
    val bean = koinContext.resolveInstance(clazz, beanSearch)
    return ConfirmationPresenter(bean as CheckSubscribed)
  }
}
