/*
 * Drives the app under Robolectric the way a device and its user would. YoutubeServer starts once
 * per JVM and a fresh ApiServer starts on every reset, and both publish their addresses as system
 * properties. AppHost keeps its own activity stack in place of the system's. Each step idles the
 * main looper, then turns started intents into built activities, sign-in results or recorded
 * external intents, destroys finishing activities and draws dirty windows. waitFor and settle
 * repeat steps until a condition holds or the app goes quiet. Tests call resetDevice first, then
 * start or signInToMain, then find, tap, type and select views by id name, text or description,
 * while RecordingView records presenter calls through a proxy so tests can await them.
 */
package hi.com.channelpromoter

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.auth.api.GoogleSignInApi
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.youtube.YoutubeChannelStore
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.view.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import standin.ApiServer
import standin.YoutubeServer
import timber.log.Timber

/**
 * The host's part in a run: the stand-in servers, the device's Google accounts, and an activity
 * stack that starts what the app starts, hands results back, and returns the sign-in screen's pick.
 */
object AppHost {

    /** One per JVM: the app reads the page address once. */
    val youtube: YoutubeServer by lazy {
        (YoutubeServer().start() as YoutubeServer).also {
            // This runs only once, on the first use of youtube, because lazy caches the result.
            // The second property is the same address with any trailing slash removed.
            System.setProperty(YoutubeChannelStore.ROOT_URL_PROPERTY, it.url)
            System.setProperty("channelpromoter.youtube.url", it.url.removeSuffix("/"))
        }
    }

    /**
     * resetDevice replaces this on every run, so tests reach the current run's users, channels and
     * subscriptions through it. Reading it before the first reset throws, as with any unset
     * lateinit.
     */
    lateinit var api: ApiServer

    /** The app's Rx tasks running now; settling waits for them, as their calls can take a while. */
    private val running = AtomicInteger()

    /** Fresh servers' state and a device with the given Google accounts (name to e-mail). */
    fun resetDevice(vararg accounts: Pair<String, String>) {
        // The entries are dropped without pausing or destroying their activities, and the next
        // start builds a new stack.
        stack.clear()
        Timber.uprootAll() // each start of the app plants its tree again
        // A new process: no subscribers, and no main-thread delivery left pending by the last run.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Every Rx task is wrapped so the running counter is raised while it runs, and settle
        // treats a nonzero count as activity. The finally lowers the count even when a task
        // throws, so a failing call cannot hold settle until its 30-second limit.
        RxJavaPlugins.setScheduleHandler { task -> Runnable { running.incrementAndGet(); try { task.run() } finally { running.decrementAndGet() } } }
        // The previous run's server is stopped first. runCatching ignores a failure to stop, for
        // example when a test has already stopped it, as failuresAndNoInternetShowTheirMessages
        // does.
        if (::api.isInitialized) runCatching { api.stop() }
        api = ApiServer().start() as ApiServer
        // Each new server has a new address, so the property is set again after every start.
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, api.url)
        // youtube lives for the whole JVM, so its subscriptions and quota flag are cleared here
        // instead of by a restart.
        youtube.subscriptions.clear()
        youtube.quotaExceeded = false
        // Ads fill again, no Firebase user stays signed in, and no topic subscription carries over
        // from the last test.
        InterstitialAd.fill = true
        FirebaseAuth.getInstance().signOut()
        FirebaseMessaging.getInstance().subscribedTopics.clear()
        // Each pair becomes a "com.google" account named by the e-mail, with the name stored as
        // displayName.
        accounts.forEach { addGoogleAccount(it.first, it.second) }
        // The user allowed the app to see the device's accounts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        // Every reset starts online, and tests go offline with setOnline(false).
        setOnline(true)
    }

    /**
     * No password is set, and photoUrl goes into the user data only when it is given.
     */
    fun addGoogleAccount(name: String, email: String, photoUrl: String? = null) {
        val userData = Bundle()
        userData.putString("displayName", name)
        photoUrl?.let { userData.putString("photoUrl", it) }
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(Account(email, "com.google"), null, userData)
    }

    /**
     * Only accounts of type "com.google" are removed, and other accounts stay.
     */
    fun removeGoogleAccounts() {
        val accountManager = AccountManager.get(RuntimeEnvironment.getApplication())
        accountManager.getAccountsByType("com.google").forEach { accountManager.removeAccountExplicitly(it) }
    }

    fun prefs(): SharedPreferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("hi.com.channelpromoter.pref_file", Context.MODE_PRIVATE)

    /** From the launcher to Main as the device's account, past the tutorial and the app suggestion. */
    fun signInToMain(): MainActivity {
        // Marking the tutorial as seen sends the launcher straight to sign-in. commit finishes the
        // write before the app starts.
        prefs().edit().putBoolean(Constants.PREF_KEY_SAW_TUTORIAL, true).commit()
        start()
        // step answers the sign-in intent at once with RESULT_OK, so no account picker has to be
        // driven.
        tap("signInButton")
        val main = waitForActivity<MainActivity>()
        settle()
        // Cancel dismisses the app suggestion that Main shows. find waits up to five seconds for
        // it and throws if it never appears.
        tap("Cancel")
        return main
    }

    /** A user of the API stand-in, as one who signed in elsewhere would be. */
    fun seedUser(name: String, email: String, credits: Int = 10) =
            ApiServer.User(api.users.size + 1L, UUID.nameUUIDFromBytes(email.toByteArray()).toString(), name, email, null, credits)
                    .also { api.users += it }

    /**
     * Ids follow the list size, so the first channel seeded gets 1 and the second gets 2.
     * languageId is always Constants.LANGUAGE_ID, and the channel belongs to owner.id.
     */
    fun seedChannel(owner: ApiServer.User, externalId: String, title: String, categoryId: Int = 1, subsValue: Int = 1) =
            ApiServer.Channel(api.channels.size + 1L, owner.id, externalId).also {
                it.languageId = Constants.LANGUAGE_ID
                it.categoryId = categoryId
                it.title = title
                it.subsValue = subsValue
                api.channels += it
            }

    /**
     * Offline sets no active network at all (null) instead of a disconnected one. Online is a
     * connected Wi-Fi network.
     */
    fun setOnline(online: Boolean) {
        val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivityManager).setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
    }

    /** A Data API call of a Google account, as the YouTube app would make it for the user. */
    fun youtubeCall(email: String, method: String, path: String, body: String? = null): Int {
        // The path is appended to youtube.url. For example, "subscriptions?part=snippet" gives
        // youtube.url followed by "youtube/v3/subscriptions?part=snippet".
        val connection = URL("${youtube.url}youtube/v3/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Bearer " + GoogleSignInAccount(email, null, null).idToken)
        if (body != null) {
            // doOutput must be set before outputStream is opened, and the body is written in full
            // before the response is read.
            connection.doOutput = true
            connection.outputStream.write(body.toByteArray())
        }
        // Reading responseCode sends the request and returns its HTTP status. The response body is
        // not read.
        return connection.responseCode
    }

    fun subscribeOnYoutube(email: String, channelId: String) = youtubeCall(email, "POST", "subscriptions?part=snippet",
            "{\"snippet\":{\"resourceId\":{\"kind\":\"youtube#channel\",\"channelId\":\"$channelId\"}}}")

    fun unsubscribeOnYoutube(email: String, channelId: String) = youtubeCall(email, "DELETE", "subscriptions?id=$email:$channelId")

    /**
     * Returns null when no toast has been shown in the current test.
     */
    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * The !! throws if the package declares no launcher activity.
     */
    fun launcherIntent(): Intent =
            RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("hi.com.channelpromoter")!!

    /**
     * Each entry is one activity on the stack. parent is null for the first activity of a task,
     * and requestCode is -1 when the activity was not started for a result.
     */
    private class Entry(val controller: ActivityController<out Activity>, val parent: Activity?, val intent: Intent,
                        val requestCode: Int)

    /**
     * The bottom of the stack comes first and the top last, and current reads the last entry.
     */
    private val stack = ArrayList<Entry>()

    /**
     * step draws dirty windows onto this 1x1 canvas. Its pixels are never read, because only the
     * drawing itself matters.
     */
    private val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

    /** Intents for other apps (store, YouTube, share chooser), newest last. */
    val externalIntents = ArrayList<Intent>()

    /**
     * Throws NoSuchElementException when the stack is empty, for example before the first start.
     */
    val current: Activity
        get() = stack.last().controller.get()

    /** Starts the app as a new task; returns the activity started, once the app has settled. */
    fun start(intent: Intent = launcherIntent()): Activity {
        // Activities are finished from the top down, so each one below is resumed briefly before
        // it is destroyed in turn.
        while (stack.isNotEmpty()) finishTop()
        externalIntents.clear()
        // The first activity has no parent, so its request code is -1 and its result goes nowhere.
        launch(intent, null)
        val started = current
        // current is read before settling, so the activity that was launched is returned even if
        // it moves on to another screen at once.
        settle()
        return started
    }

    /** Idles the main thread, doing the host's part, until the condition holds. */
    fun waitFor(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        // The limit is wall-clock time, while each step also moves the looper's clock on by 50 ms.
        // The condition is checked after every step, so even a condition that already holds costs
        // one step.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            step()
            if (condition()) return
            // This check throws IllegalStateException naming the top activity, and find catches
            // exactly that type to report a missing view.
            check(System.currentTimeMillis() < end) { "timed out waiting on ${stack.lastOrNull()?.controller?.get()}" }
            // The sleep gives background threads, such as Rx tasks and the servers, time to make
            // progress between steps.
            Thread.sleep(10)
        }
    }

    /**
     * Lets the app run until nothing changes for a while: some real time for background work, and
     * some seconds of the main thread's clock for delayed work.
     */
    fun settle(quietMillis: Long = 400) {
        var quietSince = System.currentTimeMillis()
        // Eighty quiet steps of 50 ms each come to four seconds of the looper's clock, which lets
        // posted delays of a few seconds come due.
        var quietSteps = 0
        // After 30 seconds of wall time settle returns anyway, without failing.
        val end = quietSince + 30000
        // Settling needs both quietMillis of wall time and 80 quiet steps in a row. Any change or
        // running task resets both counts.
        while ((System.currentTimeMillis() - quietSince < quietMillis || quietSteps < 80) && System.currentTimeMillis() < end) {
            // step only reports changes to the stack, so running Rx tasks also count as activity.
            // For example, an HTTP call still in flight keeps settle waiting.
            if (step() || running.get() > 0) {
                quietSince = System.currentTimeMillis()
                quietSteps = 0
            } else {
                quietSteps++
            }
            Thread.sleep(10)
        }
    }

    /** The top activity recreated by a configuration change, as a rotation does; returns the new one. */
    fun recreate(): Activity {
        // The controller destroys the activity and builds a new one in place, so the entry stays
        // and current then returns the new instance.
        stack.last().controller.recreate()
        settle()
        return current
    }

    /** The user leaves the top activity for the home screen and comes straight back. */
    fun leaveAndReturn() {
        // No settle follows, so any work the resumed activity starts is left to the caller's next
        // waitFor or settle.
        stack.last().controller.pause().stop().restart().resume()
    }

    /**
     * inline and reified let the type check and cast use T at the call site. If the top never
     * becomes a T, waitFor fails after 15 seconds.
     */
    inline fun <reified T : Activity> waitForActivity(): T {
        waitFor { current is T }
        return current as T
    }

    /** One round of the host's part; true when the stack changed. */
    private fun step(): Boolean {
        // The main thread's clock moves on too, so delayed work and animations come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        var changed = false
        val application = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // nextStartedActivity removes each intent as it reads it, so every start is handled
            // exactly once, in the order the app made them.
            val intent = application.nextStartedActivity ?: break
            changed = true
            val component = intent.component
            when {
                // The sign-in intent pushes nothing onto the stack. Its result is delivered to the
                // current activity straight away.
                intent.action == GoogleSignInApi.ACTION_SIGN_IN ->
                    // The sign-in screen returns the device account that the intent carries.
                    shadowOf(current).receiveResult(intent, Activity.RESULT_OK, intent)
                // Intents with no component or with another package are only recorded, for example
                // a store link or a share chooser.
                component == null || component.packageName != "hi.com.channelpromoter" -> externalIntents += intent
                // CLEAR_TASK empties the stack first, so the new activity has no parent and no
                // path to return a result.
                intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> {
                    while (stack.isNotEmpty()) finishTop()
                    launch(intent, null)
                }
                else -> launch(intent, stack.lastOrNull()?.controller?.get())
            }
        }
        // Finishing activities are handled after the intents. An activity that starts the next one
        // and finishes in the same turn is therefore destroyed without resuming, and the new
        // activity stays on top.
        stack.filter { it.controller.get().isFinishing }.forEach {
            changed = true
            finish(it)
        }
        // Drawing is what moves scrolling views such as the drawer on; the host draws when asked.
        if (stack.isNotEmpty()) roots().filter { it.isDirty }.forEach { it.draw(canvas) }
        // This runs what the intents, finishes and drawing just posted, without moving the clock
        // any further.
        shadowOf(Looper.getMainLooper()).idle()
        return changed
    }

    private fun launch(intent: Intent, parent: Activity?) {
        // The request code comes from the parent's latest startActivityForResult. A plain
        // startActivity leaves none, so the code is -1.
        val requestCode = parent?.let { shadowOf(it).nextStartedActivityForResult?.requestCode } ?: -1
        // The activity below is paused and stopped before the new one is set up.
        stack.lastOrNull()?.controller?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start, postCreate, resume and visible, so the new activity is on
        // screen when launch returns.
        stack += Entry(Robolectric.buildActivity(activityClass, intent).setup(), parent, intent, requestCode)
    }

    /**
     * Throws on an empty stack, so callers loop only while the stack is not empty.
     */
    private fun finishTop() = finish(stack.last())

    /** Destroys a finishing activity; when it was on top, the one below comes back with its result. */
    private fun finish(entry: Entry) {
        // This must be checked before the removal, because afterwards the last entry is the one
        // below.
        val onTop = entry == stack.last()
        stack.remove(entry)
        val activity = entry.controller.get()
        // An activity that finishes below the top is only destroyed, and nothing is resumed or
        // given a result.
        if (!onTop) {
            entry.controller.destroy()
            return
        }
        entry.controller.pause()
        stack.lastOrNull()?.let {
            // The result goes back only when the activity below started this one and asked for a
            // result. With request code -1, or when the parent has already gone, the result is
            // dropped.
            if (it.controller.get() == entry.parent && entry.requestCode >= 0) {
                val result = shadowOf(activity)
                shadowOf(entry.parent).receiveResult(entry.intent, result.resultCode, result.resultIntent)
            }
            // The activity below is resumed before the finished one is stopped and destroyed.
            it.controller.restart().resume()
        }
        entry.controller.stop().destroy()
    }

    /** The views of the top activity and of the dialogs shown over it. */
    fun roots(): List<View> = listOf(current.window.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it.context) == current }
                    .map { (it as Dialog).window!!.decorView }

    /**
     * Unwraps ContextWrappers until an Activity is reached, so a dialog built on a themed wrapper
     * still counts as belonging to the activity. Returns null when no Activity is found.
     */
    private fun activityOf(context: Context): Activity? =
            context as? Activity ?: (context as? ContextWrapper)?.let { activityOf(it.baseContext) }

    /**
     * Walks the tree depth first, listing each parent before its children. For example, a layout
     * with two buttons gives the layout, then the first button's subtree, then the second's.
     */
    fun views(root: View = current.window.decorView): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * isShown checks only the visibility flags up the tree. getGlobalVisibleRect also requires
     * some area inside the window, so views that are clipped away or have no size do not count.
     */
    private fun isShown(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())

    /** A shown view by id name, its text or its description, dialogs first; waits a while for it. */
    fun find(key: String): View {
        var view: View? = null
        try {
            // The lambda keeps the match as it checks, so the view returned is the one found, with
            // no second search.
            waitFor(5000) { view = findShown(key); view != null }
        } catch (e: IllegalStateException) {
            throw NoSuchElementException("no shown view '$key' on $current")
        }
        return view!!
    }

    private fun findShown(key: String): View? {
        // An app id with that name is tried first, then a platform id, for example "list" for
        // android.R.id.list. An id of 0 means the name is unknown and nothing matches by id.
        val id = current.resources.getIdentifier(key, "id", "hi.com.channelpromoter").takeIf { it != 0 }
                ?: current.resources.getIdentifier(key, "id", "android")
        // Reversing the roots puts dialogs ahead of the window they cover. Within a root, the
        // first shown view in tree order that matches the id, the exact text or the description
        // wins.
        return roots().reversed().flatMap { views(it) }.firstOrNull {
            isShown(it) && ((id != 0 && it.id == id) || (it is TextView && it.text.toString() == key) ||
                    it.contentDescription?.toString() == key)
        }
    }

    /** A tap on a view: on the row of a list that holds it, else on it or its nearest clickable parent. */
    fun tap(key: String) {
        var view = find(key)
        // Only a direct child of an AdapterView counts as a row. A view deeper inside a row goes
        // through the parent walk below instead.
        val list = view.parent as? AdapterView<*>
        if (list != null) {
            val position = list.getPositionForView(view)
            // performItemClick calls the list's item click listener with the row's position and
            // id.
            list.performItemClick(view, position, list.getItemIdAtPosition(position))
            return
        }
        // Walks up to the nearest clickable ancestor, so tapping text inside a clickable row taps
        // the row. If no ancestor is clickable, the walk stops at the root view, which is then
        // clicked.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** Picks the item of a spinner with that text. */
    fun select(key: String, text: String) {
        val spinner = find(key) as AdapterView<*>
        // The match on the item's toString is exact, and first throws NoSuchElementException when
        // no item matches.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == text })
    }

    /**
     * setText replaces the whole text, and the field's text watchers see the change.
     */
    fun type(key: String, text: String) {
        (find(key) as EditText).setText(text)
    }

    /** The texts shown on the screen and its dialogs, in order. */
    fun texts(): List<String> = roots().flatMap { views(it) }
            .filter { it is TextView && isShown(it) && it.text.isNotEmpty() }
            .map { (it as TextView).text.toString() }
}

/** A view of a presenter that records the calls it gets, by name and arguments. */
class RecordingView {
    /**
     * The list is synchronized so it can be appended from background threads while await reads it
     * on the main thread.
     */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /**
     * A call with no arguments is recorded as its bare name, because args is null then. Every call
     * returns null, so the interfaces passed as T should only have methods that return nothing or
     * an object.
     */
    inline fun <reified T> of(): T = java.lang.reflect.Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        calls += method.name + (args?.joinToString(",", "(", ")") ?: "")
        null
    } as T

    /** Waits, running the main thread, until a call of that name came. */
    fun await(name: String) = AppHost.waitFor { calls.any { it.substringBefore("(") == name } }
}
