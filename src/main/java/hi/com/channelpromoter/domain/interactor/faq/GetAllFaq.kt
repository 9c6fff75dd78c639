/*
 * Fetches the FAQ list for one language from FaqRepository and delivers it as one Single result to
 * the caller's observer, using the schedulers held by BaseUseCase.
 */
package hi.com.channelpromoter.domain.interactor.faq

import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.dto.Faq
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.FaqRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetAllFaq(subscribeOn: Scheduler, observeOn: Scheduler, private val faqRepository: FaqRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(languagePrefix: String, subscriber: DisposableSingleObserver<List<Faq>>) {
        // The prefix is first mapped to a language id by LanguageHelper.getIdByPrefix. The
        // subscriber that subscribeWith returns is stored in disposable, replacing any earlier
        // one.
        disposable = faqRepository.getAll(LanguageHelper.getIdByPrefix(languagePrefix)).observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
