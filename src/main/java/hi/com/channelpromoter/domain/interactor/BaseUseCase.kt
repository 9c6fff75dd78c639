/*
 * Keeps the schedulers a use case runs on and the Disposable of its subscription, which
 * unsubscribe disposes.
 */
package hi.com.channelpromoter.domain.interactor

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Base class for all UseCases
 */
abstract class BaseUseCase(protected val subscribeOn: Scheduler, protected val observeOn: Scheduler) {

  protected var disposable: Disposable

  /**
   * An empty Disposable lets unsubscribe run before any execute.
   */
  init {
    this.disposable = Disposables.empty()
  }

  fun unsubscribe() {
    if (!this.disposable.isDisposed) {
      this.disposable.dispose()
    }
  }
}
