package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.authentication.SignOut
import hi.com.channelpromoter.domain.interactor.user.CheckSawTutorial
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.domain.interactor.user.UpdateDeviceToken
import hi.com.channelpromoter.domain.interactor.user.UpdateLastAccess
import hi.com.channelpromoter.view.main.MainPresenter
import org.koin.dsl.context.Context

/**
 * Each resolveInstance already yields the cast type; this only silences the redundant-cast
 * warnings.
 */
@Suppress("USELESS_CAST")
internal class MainPresenterFactory(private val context: Context) : Function0<MainPresenter> {
  /**
   * Resolves all five dependencies one after another before building the presenter. If any lookup
   * throws, the later ones are not attempted and no MainPresenter is created.
   */
  override fun invoke(): MainPresenter {
    val koinContext = context.koinContext
    val clazz = GetCurrentUser::class
    val beanSearch = GetCurrentUserBeanSearch(koinContext, clazz)
    val bean = koinContext.resolveInstance(clazz, beanSearch)
    // Each step re-reads context.koinContext, so all five lookups use the same context.
    val koinContext1 = context.koinContext
    val clazz1 = UpdateLastAccess::class
    val beanSearch1 = UpdateLastAccessBeanSearch(koinContext1, clazz1)
    val bean1 = koinContext1.resolveInstance(clazz1, beanSearch1)
    val koinContext2 = context.koinContext
    val clazz2 = SignOut::class
    val beanSearch2 = SignOutBeanSearch(koinContext2, clazz2)
    val bean2 = koinContext2.resolveInstance(clazz2, beanSearch2)
    val koinContext3 = context.koinContext
    val clazz3 = UpdateDeviceToken::class
    val beanSearch3 = UpdateDeviceTokenBeanSearch(koinContext3, clazz3)
    val bean3 = koinContext3.resolveInstance(clazz3, beanSearch3)
    val koinContext4 = context.koinContext
    val clazz4 = CheckSawTutorial::class
    val beanSearch4 = CheckSawTutorialBeanSearch(koinContext4, clazz4)
    val bean4 = koinContext4.resolveInstance(clazz4, beanSearch4)
    // The argument order must match MainPresenter's constructor parameters.
    return MainPresenter(bean as GetCurrentUser, bean1 as UpdateLastAccess, bean2 as SignOut, bean3 as UpdateDeviceToken, bean4 as CheckSawTutorial)
  }
}
