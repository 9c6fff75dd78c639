/*
 * Builds MainPresenter by resolving five interactors from the Koin context, each through its own
 * deferred bean-search object.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.authentication.SignOut
import hi.com.channelpromoter.domain.interactor.user.CheckSawTutorial
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.domain.interactor.user.UpdateDeviceToken
import hi.com.channelpromoter.domain.interactor.user.UpdateLastAccess
import hi.com.channelpromoter.view.main.MainPresenter
import org.koin.dsl.context.Context

internal class MainPresenterFactory(private val context: Context) : Function0<MainPresenter> {
  override fun invoke(): MainPresenter {
    // One koinContext is read from the DSL context and shared by all five lookups.
    val koinContext = context.koinContext
    // The arguments go in MainPresenter's constructor order: GetCurrentUser, UpdateLastAccess,
    // SignOut, UpdateDeviceToken, CheckSawTutorial. Any change to that order must match
    // MainPresenter's parameters. If any resolveInstance call throws, no presenter is built.
    return MainPresenter(koinContext.resolveInstance(GetCurrentUser::class, GetCurrentUserBeanSearch(koinContext, GetCurrentUser::class)),
        koinContext.resolveInstance(UpdateLastAccess::class, UpdateLastAccessBeanSearch(koinContext, UpdateLastAccess::class)),
        koinContext.resolveInstance(SignOut::class, SignOutBeanSearch(koinContext, SignOut::class)),
        koinContext.resolveInstance(UpdateDeviceToken::class, UpdateDeviceTokenBeanSearch(koinContext, UpdateDeviceToken::class)),
        koinContext.resolveInstance(CheckSawTutorial::class, CheckSawTutorialBeanSearch(koinContext, CheckSawTutorial::class)))
  }
}
