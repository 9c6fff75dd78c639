/*
 * Stores the flag that the user saw the new rules through PutBooleanPreference, showing progress
 * while the write runs and closing the dialog when it completes.
 */
package hi.com.channelpromoter.view.rules.confirm_reading

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.domain.interactor.app.PutBooleanPreference
import io.reactivex.observers.DisposableCompletableObserver
import timber.log.Timber

class RulesConfirmReadingPresenter(private val putBooleanPreference: PutBooleanPreference) :
    BasePresenter<RulesConfirmReadingView>() {

  private val ACTION_CONFIRM_READING = 1

  /**
   * Id of the running action or 0; onViewAttached replays it so a view reattached mid-write shows
   * the spinner again.
   */
  private var actionInProgress: Int = 0

  /* Presenter interface */

  fun confirmReading() {
    setActionState(ACTION_CONFIRM_READING, true)

    putBooleanPreference.execute("PREF_KEY_SAW_NEW_RULES", true, object : DisposableCompletableObserver() {
      override fun onComplete() {
        setActionState(ACTION_CONFIRM_READING, false)
        view?.closeDialog()
      }

      // On failure the spinner is hidden and the dialog stays open, so the user can press confirm
      // again.
      override fun onError(e: Throwable) {
        Timber.e(e, "confirmReading: %s", e.message)
        setActionState(ACTION_CONFIRM_READING, false)
      }
    })
  }

  /* Methods and overrides */

  override fun onViewAttached() {
    if (actionInProgress > 0) setActionState(actionInProgress, true)
  }

  override fun onDestroyed() {
    putBooleanPreference.unsubscribe()
  }

  private fun setActionState(action: Int, inProgress: Boolean) {
    actionInProgress = if (inProgress) action else 0

    when (action) {
      ACTION_CONFIRM_READING -> view?.showProgress(inProgress)
    }
  }
}
