/*
 * Loads all rules for the language named by a prefix from RulesRepository and emits them once, as
 * a list, to the caller's observer.
 */
package hi.com.channelpromoter.domain.interactor.rules

import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.dto.Rule
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.RulesRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetAllRules(subscribeOn: Scheduler, observeOn: Scheduler,
                  private val rulesRepository: RulesRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(languagePrefix: String, subscriber: DisposableSingleObserver<List<Rule>>) {
        // getIdByPrefix maps the prefix to the id that getAll takes. The returned subscriber is
        // stored in disposable, so a second execute replaces the reference to the first.
        disposable = rulesRepository.getAll(LanguageHelper.getIdByPrefix(languagePrefix)).observeOn(observeOn)
                .subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
