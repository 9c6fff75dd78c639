package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.authentication.SignInWithGoogle
import hi.com.channelpromoter.view.login.LoginPresenter
import org.koin.dsl.context.Context

/**
 * resolveInstance already yields SignInWithGoogle; the suppression only silences the
 * redundant-cast warning.
 */
@Suppress("USELESS_CAST")
internal class LoginPresenterFactory(private val context: Context) : Function0<LoginPresenter> {
  /**
   * SignInWithGoogle is looked up when the presenter is requested, not when it is defined.
   */
  override fun invoke(): LoginPresenter {
    val koinContext = context.koinContext
    val clazz = SignInWithGoogle::class
    val beanSearch = SignInWithGoogleBeanSearch(koinContext, clazz)
    val bean = koinContext.resolveInstance(clazz, beanSearch)
    return LoginPresenter(bean as SignInWithGoogle)
  }
}
