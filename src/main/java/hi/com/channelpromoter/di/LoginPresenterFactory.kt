/*
 * Creates a LoginPresenter with a SignInWithGoogle instance taken from the Koin context of the DSL
 * context it was built with.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.domain.interactor.authentication.SignInWithGoogle
import hi.com.channelpromoter.view.login.LoginPresenter
import org.koin.dsl.context.Context

internal class LoginPresenterFactory(private val context: Context) : Function0<LoginPresenter> {
  override fun invoke(): LoginPresenter {
    val koinContext = context.koinContext
    // The lookup is deferred into resolveInstance through the search object rather than run here.
    return LoginPresenter(koinContext.resolveInstance(SignInWithGoogle::class, SignInWithGoogleBeanSearch(koinContext, SignInWithGoogle::class)))
  }
}
