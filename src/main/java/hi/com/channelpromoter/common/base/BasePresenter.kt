package hi.com.channelpromoter.common.base

/**
 * Base class representing a Presenter in a model view presenter (MVP) pattern.
 */
abstract class BasePresenter<T : BaseView> {

    /**
     * This is null after detachView, so subclasses must null-check it.
     */
    protected var view: T? = null

    fun attachView(view: T) {
        this.view = view
        // Runs after the view is set, so subclasses can use it here.
        onViewAttached()
    }

    protected abstract fun onViewAttached()

    fun detachView() {
        view = null
    }

    abstract fun onDestroyed()

}
