/*
 * Reads the Boolean stored under prefKey through the repository and delivers it to the given
 * observer on observeOn.
 */
package hi.com.channelpromoter.domain.interactor.app

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetBooleanPreference(subscribeOn: Scheduler, observeOn: Scheduler, private val appRepository: AppRepository) :
        BaseUseCase(subscribeOn, observeOn) {

  fun execute(prefKey: String, subscriber: DisposableSingleObserver<Boolean>) {
    // A failed lookup reaches the observer's onError, and the stored disposable lets unsubscribe
    // drop the result.
    disposable = appRepository.getBooleanPreference(prefKey)
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribeWith(subscriber)
  }
}
