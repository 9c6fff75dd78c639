/*
 * Tells the repository that a reward video was watched, with no arguments, and reports completion
 * or error to the given observer.
 */
package hi.com.channelpromoter.domain.interactor.app

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class UpdateRewardVideoWatched(subscribeOn: Scheduler, observeOn: Scheduler, private val appRepository: AppRepository) :
        BaseUseCase(subscribeOn, observeOn) {

  fun execute(subscriber: DisposableCompletableObserver) {
    // The stored disposable is what unsubscribe disposes, which cuts off the callback.
    disposable = appRepository.updateRewardVideoWatched()
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribeWith(subscriber)
  }
}
