/*
 * Sends an earned reward to the remote reward service and applies the credit balance the server
 * returns. The request body carries the reward's type and coin amount. The reply's Credits value
 * is written onto the in-memory session user and then posted on the default EventBus as
 * UserCreditsChanged. When offline it fails at once with NoInternetException and makes no request.
 */
package hi.com.channelpromoter.data.repository

import com.google.gson.JsonObject

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.api.service.RewardService
import hi.com.channelpromoter.domain.common.eventbus.UserCreditsChanged
import hi.com.channelpromoter.domain.dto.Reward
import hi.com.channelpromoter.domain.repository.RewardRepository

import io.reactivex.Completable

import org.greenrobot.eventbus.EventBus

class RewardDataRepository(private val connectionStatus: ConnectionStatus,
                           private val serviceGenerator: ServiceGenerator,
                           private val sessionDataRepository: SessionDataRepository) : DataRepository(), RewardRepository {

    override fun add(reward: Reward): Completable {
        return if (connectionStatus.isOffline) {
            // The error is built here directly because the DataRepository helpers only produce
            // Singles.
            Completable.error(NoInternetException())
        } else {
            val body = JsonObject()
            body.addProperty("rewardId", reward.type)
            body.addProperty("credits", reward.coinsByType)

            serviceGenerator.getService(RewardService::class.java, sessionDataRepository.authIds)
                    .add(body)
                    .flatMapCompletable { jsonObject ->
                        // The server answers with the user's new credit balance
                        val credits = jsonObject["Credits"].asInt
                        // This does nothing when no user is in session, but the event below is
                        // still posted.
                        sessionDataRepository.user?.credits = credits
                        // The event is posted after the direct write, so subscribers that read the
                        // session user already see the new balance.
                        EventBus.getDefault().post(UserCreditsChanged(credits))
                        Completable.complete()
                    }
        }
    }
}
