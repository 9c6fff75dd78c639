/*
 * Fetches an Int from the repository's reward-video check and hands it to the given observer,
 * storing the subscription for unsubscribe.
 */
package hi.com.channelpromoter.domain.interactor.app

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class CheckRewardVideoAction(subscribeOn: Scheduler, observeOn: Scheduler, private val appRepository: AppRepository) :
        BaseUseCase(subscribeOn, observeOn) {

  fun execute(subscriber: DisposableSingleObserver<Int>) {
    // subscribeOn acts on the source wherever it is placed, so results still arrive on observeOn.
    disposable = appRepository.checkRewardVideoAction()
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribeWith(subscriber)
  }
}
