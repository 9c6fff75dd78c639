/*
 * Loads the FAQ list in the language given by setLanguage and keeps it after the first success.
 * Later getFaq calls show the kept list without a new request. A failed load keeps nothing, so the
 * next getFaq tries again. actionInProgress lets a view attached later show the spinner of a load
 * that is still running.
 */
package hi.com.channelpromoter.view.faq

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.Faq
import hi.com.channelpromoter.domain.interactor.faq.GetAllFaq
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber

class FaqPresenter(private val getAllFaq: GetAllFaq) : BasePresenter<FaqView>() {

    private val ACTION_LOAD_FAQ = 1

    /**
     * 0 means idle; otherwise it holds the code of the running action.
     */
    private var actionInProgress: Int = 0
    private var language: String? = null
    /**
     * Starts empty and is set only in onSuccess. An empty reply leaves it empty, so the next
     * getFaq sends a new request.
     */
    private var faqList = emptyList<Faq>()

    fun setLanguage(language: String) {
        this.language = language
    }

    fun getFaq() {
        // A loaded list is shown again without a new request.
        if (faqList.isNotEmpty()) {
            view?.loadFaq(faqList)
            return
        }

        // This state is set before the request, so the spinner shows while it runs.
        setActionState(ACTION_LOAD_FAQ, true)

        // setLanguage must be called before getFaq, or the !! throws.
        getAllFaq.execute(language!!, object : DisposableSingleObserver<List<Faq>>() {
            override fun onSuccess(faqs: List<Faq>) {
                // The list is kept before the view is told, so a view that is detached now still
                // finds it on the next getFaq.
                faqList = faqs
                setActionState(ACTION_LOAD_FAQ, false)
                view?.loadFaq(faqs)
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "getFaq: %s", e.message)
                checkActionError(ACTION_LOAD_FAQ, e)
            }
        })
    }

    override fun onViewAttached() {
        // A view attached while the load is running, for example after a rotation, shows its
        // spinner again.
        if (actionInProgress > 0) setActionState(actionInProgress, true)
    }

    override fun onDestroyed() {
        getAllFaq.unsubscribe()
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        when (action) {
            ACTION_LOAD_FAQ -> view?.showProgress(inProgress)
        }
    }

    /**
     * The spinner is cleared first. A missing connection wins over the generic error because when
     * uses its first matching branch.
     */
    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)
        when {
            e is NoInternetException -> view?.showNoInternetConnection()
            action == ACTION_LOAD_FAQ -> view?.showLoadFaqErrorMessage()
        }
    }
}
