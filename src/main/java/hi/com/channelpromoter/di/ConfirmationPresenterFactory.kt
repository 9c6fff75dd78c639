/*
 * Builds a ConfirmationPresenter by resolving its CheckSubscribed dependency from the Koin context
 * that the captured DSL context holds.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribed
import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationPresenter
import org.koin.dsl.context.Context

internal class ConfirmationPresenterFactory(private val context: Context) : Function0<ConfirmationPresenter> {
  override fun invoke(): ConfirmationPresenter {
    val koinContext = context.koinContext
    // The search object is passed without being run, so any registry lookup happens inside
    // resolveInstance rather than here.
    return ConfirmationPresenter(koinContext.resolveInstance(CheckSubscribed::class, ConfirmationSubscribedBeanSearch(koinContext, CheckSubscribed::class)))
  }
}
