/*
 * Fetches the rules for a language through GetAllRules, passes them to the attached RulesView, and
 * caches the list in memory. setLanguage must run before getRules, and onDestroyed cancels any
 * pending request.
 */
package hi.com.channelpromoter.view.rules

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.domain.dto.Rule
import hi.com.channelpromoter.domain.interactor.rules.GetAllRules
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber

class RulesPresenter(private val getAllRules: GetAllRules) : BasePresenter<RulesView>() {

  private val ACTION_LOAD_RULES = 1

  /**
   * Id of the running action, or 0 when idle: setActionState(1, true) stores 1 and
   * setActionState(1, false) stores 0.
   */
  private var actionInProgress: Int = 0
  private var language: String? = null
  private var rulesList = emptyList<Rule>()

  fun setLanguage(language: String) {
    this.language = language
  }

  fun getRules() {
    // Only a non-empty list counts as cached, so a successful but empty result is fetched again on
    // the next call.
    if (rulesList.isNotEmpty()) {
      view?.loadRules(rulesList)
      return
    }

    setActionState(ACTION_LOAD_RULES, true)

    // language!! throws here if setLanguage was never called.
    getAllRules.execute(language!!, object : DisposableSingleObserver<List<Rule>>() {
      override fun onSuccess(rules: List<Rule>) {
        rulesList = rules
        setActionState(ACTION_LOAD_RULES, false)
        view?.loadRules(rules)
      }

      override fun onError(e: Throwable) {
        Timber.e(e, "getRules: %s", e.message)
        setActionState(ACTION_LOAD_RULES, false)
        view?.showLoadRulesErrorMessage()
      }
    })
  }

  /* Methods and overrides */

  override fun onViewAttached() {
    // Re-sends the stored progress state so a view attached during a request shows the spinner
    // again.
    if (actionInProgress > 0) setActionState(actionInProgress, true)
  }

  override fun onDestroyed() {
    getAllRules.unsubscribe()
  }

  private fun setActionState(action: Int, inProgress: Boolean) {
    actionInProgress = if (inProgress) action else 0

    when (action) {
      ACTION_LOAD_RULES -> view?.showProgress(inProgress)
    }
  }
}
