/*
 * Writes value under prefKey through the repository and reports completion or failure to the given
 * Completable observer.
 */
package hi.com.channelpromoter.domain.interactor.app

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class PutBooleanPreference(subscribeOn: Scheduler, observeOn: Scheduler, private val appRepository: AppRepository) :
        BaseUseCase(subscribeOn, observeOn) {

  fun execute(prefKey: String, value: Boolean, subscriber: DisposableCompletableObserver) {
    // The write runs on subscribeOn whatever the operator order, and the callback arrives on
    // observeOn.
    disposable = appRepository.putBooleanPreference(prefKey, value)
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribeWith(subscriber)
  }
}
