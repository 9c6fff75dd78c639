package hi.com.channelpromoter.domain.interactor.app

import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.dto.AppInfo
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetAppInfo(subscribeOn: Scheduler, observeOn: Scheduler, private val appRepository: AppRepository) :
        BaseUseCase(subscribeOn, observeOn) {

  fun execute(subscriber: DisposableSingleObserver<AppInfo>) {
    // The language id is fixed here, so callers cannot choose it. subscribeOn before observeOn
    // gives the same threading as the other use cases.
    disposable = appRepository.getAppInfo(Constants.LANGUAGE_ID)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribeWith(subscriber)
  }
}
