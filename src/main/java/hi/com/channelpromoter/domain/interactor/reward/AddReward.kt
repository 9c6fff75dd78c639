/*
 * Stores a Reward through RewardRepository as a Completable, so the caller's observer learns only
 * of completion or an error, never a value.
 */
package hi.com.channelpromoter.domain.interactor.reward

import hi.com.channelpromoter.domain.dto.Reward
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.RewardRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class AddReward(subscribeOn: Scheduler, observeOn: Scheduler, private val rewardRepository: RewardRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(reward: Reward, subscriber: DisposableCompletableObserver) {
        // subscribeOn picks where the add runs, whatever its place in the chain. observeOn picks
        // where the observer hears the outcome.
        disposable = rewardRepository.add(reward).observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
