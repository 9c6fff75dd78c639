/*
 * Passes topic to the repository's subscribeToTopic and reports completion or error to the given
 * observer, storing the subscription for unsubscribe.
 */
package hi.com.channelpromoter.domain.interactor.app

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class SubscribeToTopic(subscribeOn: Scheduler, observeOn: Scheduler, private val appRepository: AppRepository) :
        BaseUseCase(subscribeOn, observeOn) {

  fun execute(topic: String, subscriber: DisposableCompletableObserver) {
    // Here subscribeOn comes before observeOn, as in GetAppInfo, and the threading is the same
    // either way.
    disposable = appRepository.subscribeToTopic(topic)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribeWith(subscriber)
  }
}
