/*
 * Gives the data repositories ready-made failed Singles, so offline and logged-out cases reach
 * subscribers as errors instead of thrown exceptions.
 */
package hi.com.channelpromoter.data.repository

import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.exception.NoUserLoggedInException

import io.reactivex.Single

abstract class DataRepository {

    internal fun <T> getNoInternetError(): Single<T> {
        return Single.error(NoInternetException())
    }

    internal fun <T> getNoUserLoggedInError(): Single<T> {
        return Single.error(NoUserLoggedInException())
    }
}
