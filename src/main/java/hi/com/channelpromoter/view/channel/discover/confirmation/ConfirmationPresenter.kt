/*
 * Runs the CheckSubscribed interactor for a credential and channel and turns its single Boolean
 * result into calls on the attached ConfirmationView. Progress is shown before the request and
 * hidden once it settles. True leads to confirmSubscription, false to showNotSubscribedMessage,
 * and an error to either an auth request or an error message. Every view call goes through the
 * nullable view, so results that arrive after detachView are dropped.
 */
package hi.com.channelpromoter.view.channel.discover.confirmation

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribed

import io.reactivex.observers.DisposableSingleObserver

import timber.log.Timber

class ConfirmationPresenter(
        private val checkSubscribed: CheckSubscribed
) : BasePresenter<ConfirmationView>() {

    override fun onViewAttached() {
    }

    override fun onDestroyed() {
        checkSubscribed.unsubscribe()
    }

    /* Actions */
    fun checkSubscribed(socialCredential: SocialCredential<Any>, channel: Channel) {
        view?.showConfirmProgress(true)

        checkSubscribed.execute(socialCredential, channel, object : DisposableSingleObserver<Boolean>() {
            override fun onSuccess(isSubscribed: Boolean) {
                view?.run {
                    showConfirmProgress(false)
                    if (isSubscribed) {
                        confirmSubscription()
                    } else {
                        showNotSubscribedMessage()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "checkIsSubscribed: %s", e.message)

                // Only a recoverable auth error leads to the permission request, whose granted
                // result makes the fragment retry; every other error gets the generic message.
                if (e is UserRecoverableAuthIOException) {
                    view?.requestAuthPermission(e)
                } else {
                    view?.showConfirmErrorMessage()
                }

                // Here progress is hidden after the error branch, whereas onSuccess hides it
                // before acting on the result.
                view?.showConfirmProgress(false)
            }
        })
    }
}
