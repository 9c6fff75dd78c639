/*
 * Saves through SetSawTutorial that the tutorial was seen, and on success asks the attached view
 * to finish. Failures are only logged and leave the screen open.
 */
package hi.com.channelpromoter.view.tutorial

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.domain.interactor.user.SetSawTutorial
import io.reactivex.observers.DisposableCompletableObserver
import timber.log.Timber

class TutorialPresenter(private val setSawTutorial: SetSawTutorial) : BasePresenter<TutorialView>() {

    override fun onViewAttached() {
    }

    override fun onDestroyed() {
        setSawTutorial.unsubscribe()
    }

    fun setSawTutorial() {
        setSawTutorial.execute(object : DisposableCompletableObserver() {

            override fun onComplete() {
                Timber.i("set saw tutorial")
                // The view is null once detached, so a save that completes after onDestroy closes
                // nothing.
                view?.finishActivity()
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "setSawTutorial: %s", error.message)
            }
        })
    }
}
