/*
 * Adds a Reward and signals only completion or an error, with no value.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.Reward
import io.reactivex.Completable

interface RewardRepository {
    fun add(reward: Reward): Completable
}
