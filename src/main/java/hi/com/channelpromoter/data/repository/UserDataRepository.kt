/*
 * Bridges the user use cases to the remote API and to local preferences. Each remote call checks
 * connectivity and, where it needs one, the session user before it builds a Retrofit request.
 * Responses are parsed into User objects by parseFromJson. register and recoverSession also hand
 * that user to SessionDataRepository, whose user and authIds the other calls read. So one of those
 * two must succeed first, or the per-user calls fail with NoUserLoggedInException. Local flags
 * (tutorial, hints, device token) go through PreferencesHelper inside fromAction or fromCallable,
 * so they run only on subscribe.
 */
package hi.com.channelpromoter.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.exception.NoUserLoggedInException
import hi.com.channelpromoter.data.store.local.PreferencesHelper
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.api.service.UserService
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.repository.UserRepository

import io.reactivex.Completable
import io.reactivex.Single

import java.util.Date

/**
 * Every call that reaches the API checks connectivity first and fails with NoInternetException when
 * offline; calls about the signed-in user fail with NoUserLoggedInException when there is none.
 */
class UserDataRepository(
        private val connectionStatus: ConnectionStatus,
        private val serviceGenerator: ServiceGenerator,
        private val sessionDataRepository: SessionDataRepository,
        private val preferencesHelper: PreferencesHelper) : DataRepository(), UserRepository {

    /**
     * A getter, so every access builds a service with the session's current authIds, and a session
     * persisted later is still picked up.
     */
    private val service: UserService
        get() = serviceGenerator.getService(UserService::class.java, sessionDataRepository.authIds)

    /**
     * Registers the user signed in to Firebase (an existing user is answered as is) and keeps the
     * session.
     */
    override fun register(): Single<User> {
        // Connectivity is checked before Firebase, so when both fail the error is
        // NoInternetException.
        if (connectionStatus.isOffline)
            return getNoInternetError()
        val firebaseUser = FirebaseAuth.getInstance().currentUser ?: return getNoUserLoggedInError()

        val json = JsonObject()
        json.addProperty("uid", firebaseUser.uid)
        json.addProperty("name", firebaseUser.displayName)
        json.addProperty("email", firebaseUser.email)
        json.addProperty("photoUrl", firebaseUser.photoUrl?.toString())

        // Sent without the AuthIds header; the user in the response is persisted as the session.
        return serviceGenerator.getService(UserService::class.java).register(json).map { persist(it) }
    }

    /**
     * Emits false without a request when no uid is stored.
     */
    override fun recoverSession(): Single<Boolean> {
        // An empty or missing uid is checked before connectivity, so a device with no stored uid
        // gets false even while offline, not an error.
        val uid = preferencesHelper.getString(Constants.PREF_KEY_USER_UID)
        return when {
            uid.isNullOrEmpty() -> Single.just(false)
            connectionStatus.isOffline -> getNoInternetError()
            else -> service.getByUid(uid).map {
                persist(it)
                true
            }
        }
    }

    /**
     * The session user: one object that the repositories and SessionDataRepository keep up to date.
     */
    override fun getCurrentUser(): Single<User> =
            sessionDataRepository.user?.let { Single.just(it) } ?: getNoUserLoggedInError()

    /**
     * Each array element is parsed as a user; an empty page gives an empty list, and these users
     * are not persisted.
     */
    override fun getSubscribersFromChannel(channelId: Long, page: Int): Single<List<User>> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else service.getSubscribersFromChannel(channelId, page).map { jsonArray ->
            jsonArray.map { parseFromJson(it.asJsonObject) }
        }
    }

    /**
     * Sends the token kept by persistToken, if there is one.
     */
    override fun checkToken(): Completable {
        // Completes without a request when no token is stored; otherwise updateDeviceToken's
        // offline and session checks apply.
        val token = preferencesHelper.getString(Constants.PREF_KEY_DEVICE_TOKEN)
        return if (token.isNullOrEmpty()) Completable.complete() else updateDeviceToken(token)
    }

    override fun persistToken(token: String): Completable =
            Completable.fromAction { preferencesHelper.putString(Constants.PREF_KEY_DEVICE_TOKEN, token) }

    override fun saveInterests(interestsIds: Set<Int>): Completable {
        val user = sessionDataRepository.user
        return when {
            connectionStatus.isOffline -> Completable.error(NoInternetException())
            user == null -> Completable.error(NoUserLoggedInException())
            else -> {
                // Sent as a plain array of ids, so the set {3, 7} becomes [3, 7].
                val json = JsonArray()
                interestsIds.forEach { json.add(it) }
                // The session user's interests change only after the server completes, so a failed
                // save leaves them as they were.
                service.saveInterests(user.userId, json).doOnComplete { user.interests = interestsIds }
            }
        }
    }

    /**
     * Asks the server each time and does not use the cached user.interests; repeated ids collapse
     * in toSet.
     */
    override fun getInterests(): Single<Set<Int>> {
        val user = sessionDataRepository.user
        return when {
            connectionStatus.isOffline -> getNoInternetError()
            user == null -> getNoUserLoggedInError()
            else -> service.getInterests(user.userId).map { jsonArray -> jsonArray.map { it.asInt }.toSet() }
        }
    }

    /**
     * Local only; checkSawTutorial reads the same key.
     */
    override fun setSawTutorial(): Completable =
            Completable.fromAction { preferencesHelper.putBoolean(Constants.PREF_KEY_SAW_TUTORIAL, true) }

    override fun checkSawTutorial(): Single<Boolean> =
            Single.fromCallable { preferencesHelper.getBoolean(Constants.PREF_KEY_SAW_TUTORIAL) }

    /**
     * hintKey is used directly as the preference key, so each hint needs a key of its own.
     */
    override fun checkSawHint(hintKey: String): Single<Boolean> =
            Single.fromCallable { preferencesHelper.getBoolean(hintKey) }

    override fun updateDeviceToken(deviceToken: String): Completable {
        val user = sessionDataRepository.user
        return when {
            connectionStatus.isOffline -> Completable.error(NoInternetException())
            user == null -> Completable.error(NoUserLoggedInException())
            else -> {
                val json = JsonObject()
                json.addProperty("deviceToken", deviceToken)
                service.updateDeviceToken(user.userId, json)
            }
        }
    }

    override fun updateLastAccess(): Completable {
        val user = sessionDataRepository.user
        return when {
            connectionStatus.isOffline -> Completable.error(NoInternetException())
            user == null -> Completable.error(NoUserLoggedInException())
            else -> {
                val json = JsonObject()
                // Milliseconds since the epoch, from the device clock.
                json.addProperty("lastAccess", Date().time)
                // ignoreElement drops the server's reply, so the caller sees only completion or an
                // error.
                service.updateLastAccess(user.userId, json).ignoreElement()
            }
        }
    }

    /**
     * Shared by register and recoverSession, so both set up the session the same way.
     */
    private fun persist(json: JsonObject): User {
        val user = parseFromJson(json)
        sessionDataRepository.persistUser(user)
        return user
    }

    /**
     * Optional keys (photo, interests) may be absent or null; the others are required.
     */
    private fun parseFromJson(json: JsonObject): User {
        // Treats a missing key and an explicit JSON null alike; for example, {"PhotoUrl": null}
        // gives a null photoUrl.
        fun optional(key: String) = json.get(key)?.takeUnless { it.isJsonNull }
        // Required keys (UserId, Credits, Name) throw when absent, which fails the Single from
        // inside map; a missing IsInactive becomes false.
        return User(
                json.get("UserId").asLong,
                optional("Uid")?.asString,
                json.get("Credits").asInt,
                optional("Email")?.asString,
                json.get("Name").asString,
                optional("PhotoUrl")?.asString,
                optional("IsInactive")?.asBoolean ?: false,
                optional("Interests")?.asJsonArray?.map { it.asInt }?.toSet())
    }
}
