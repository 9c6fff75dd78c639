/*
 * Asks the repository whether a splash ad applies and delivers the Boolean to the given observer,
 * storing the subscription for unsubscribe.
 */
package hi.com.channelpromoter.domain.interactor.app

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class CheckSplashAd(subscribeOn: Scheduler, observeOn: Scheduler, private val appRepository: AppRepository) :
        BaseUseCase(subscribeOn, observeOn) {

  fun execute(subscriber: DisposableSingleObserver<Boolean>) {
    // Whatever the operator order, the repository call runs on subscribeOn and delivery happens on
    // observeOn.
    disposable = appRepository.checkSplashAd()
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribeWith(subscriber)
  }
}
