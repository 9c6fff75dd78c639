/*
 * Loads the category list for one language and delivers it to a Single observer on the observeOn
 * scheduler.
 */
package hi.com.channelpromoter.domain.interactor.category

import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.CategoryRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetAllCategories(subscribeOn: Scheduler, observeOn: Scheduler, private val categoryRepository: CategoryRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(languagePrefix: String, subscriber: DisposableSingleObserver<List<Category>>) {
        // The prefix is turned into a language id on the calling thread when execute runs, not on
        // subscribeOn.
        disposable = categoryRepository.getAll(LanguageHelper.getIdByPrefix(languagePrefix))
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
