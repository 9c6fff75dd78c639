/*
 * Drives the app under Robolectric from a text file of commands and reports what each shown screen
 * looks like. run sets up the device account through AppHost, starts the app and then executes one
 * command per line, letting AppHost settle after each one. execute splits a line into a command
 * word and its argument. show prints the activity and visible fragments, the screen texts, any new
 * toast and the intents sent outside the app, and saves a picture of the screen. The field email
 * follows the account commands, because the YouTube commands act for that address.
 */
package hi.com.channelpromoter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.AbsListView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.firebase.iid.FirebaseInstanceId
import hi.com.channelpromoter.common.firebase.MyFirebaseInstanceIDService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command: starts the stand-ins, launches the app from its launcher intent with the
 * Google account of -Ddriver.account ("Name <e-mail>") on the device, then follows the commands of
 * the file -Ddriver.commands, one per line:
 *   tap <id, text or description> | type <id> <text> | select <spinner id> <item> | swipe <id>
 *   back | wait | show
 *   open [key=value ...] | open-link <uri> | restart       start the app again, as a push or link would
 *   account <Name> <e-mail>                                 the device's Google account from now on
 *   youtube-subscribe <channel id> | youtube-unsubscribe <channel id>   the account, on YouTube
 *   push-token                                              the host hands the app a new push token
 * ${youtube} stands for the address of the YouTube stand-in's channel pages. After each show it
 * prints the screen and writes target/screens/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppDriver {

    /**
     * Number of pictures taken so far; it gives the two-digit prefix of each file name.
     */
    private var shown = 0
    /**
     * The toast count seen at the previous show, so a toast is printed only once.
     */
    private var toasts = 0
    private var email = ""

    @Test
    fun run() {
        // The regular expression splits "Name <e-mail>" into the name before the angle brackets
        // and the address inside them, both trimmed below. A value without angle brackets does not
        // match, and the !! then throws.
        val account = Regex("(.*)<(.*)>").matchEntire(System.getProperty("driver.account", "Ana Lima <ana@example.com>"))!!
        email = account.groupValues[2].trim()
        AppHost.resetDevice(account.groupValues[1].trim() to email)
        AppHost.start()
        AppHost.settle()
        // Lines are trimmed, and blank lines and lines starting with # are skipped.
        File(System.getProperty("driver.commands", "examples/sign-in.txt")).readLines()
                .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                .forEach {
                    println("> $it")
                    // Every ${youtube} in the line is replaced with AppHost's YouTube address
                    // without its trailing slash.
                    val line = it.replace("\${youtube}", AppHost.youtube.url.removeSuffix("/"))
                    // For "type name hello" the command is "type" and the argument "name hello". A
                    // line of one word, such as "back", gets an empty argument because of the ""
                    // default.
                    execute(line.substringBefore(" "), line.substringAfter(" ", ""))
                    AppHost.settle()
                }
    }

    private fun execute(command: String, argument: String) {
        // An unknown command throws, which fails the test and leaves the rest of the file unrun.
        when (command) {
            "tap" -> AppHost.tap(argument)
            "type" -> AppHost.type(argument.substringBefore(" "), argument.substringAfter(" "))
            "select" -> AppHost.select(argument.substringBefore(" "), argument.substringAfter(" "))
            "swipe" -> when (val view = AppHost.find(argument)) {
                is ViewPager -> view.currentItem = view.currentItem + 1
                is AbsListView -> view.smoothScrollToPosition(view.count - 1)
                else -> view.scrollBy(0, view.height)
            }
            "back" -> AppHost.current.onBackPressed()
            "wait" -> AppHost.settle(2000)
            "show" -> show()
            "open" -> AppHost.start(AppHost.launcherIntent().apply {
                // Only words containing = become string extras, split at the first =, so "a=1
                // b=x=y" gives a = "1" and b = "x=y".
                argument.split(" ").filter { it.contains("=") }.forEach { putExtra(it.substringBefore("="), it.substringAfter("=")) }
            })
            "open-link" -> AppHost.start(AppHost.launcherIntent().setData(Uri.parse(argument)))
            "restart" -> AppHost.start()
            "account" -> {
                AppHost.removeGoogleAccounts()
                // The address is the last word and the name is everything before it, so "First
                // Last e-mail" gives the name "First Last".
                email = argument.substringAfterLast(" ")
                AppHost.addGoogleAccount(argument.substringBeforeLast(" "), email)
            }
            "youtube-subscribe" -> println("  YouTube answered ${AppHost.subscribeOnYoutube(email, argument)}")
            "youtube-unsubscribe" -> println("  YouTube answered ${AppHost.unsubscribeOnYoutube(email, argument)}")
            "push-token" -> Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get()
                    .onNewToken(FirebaseInstanceId.getInstance().token)
            else -> throw IllegalArgumentException("unknown command: $command")
        }
    }

    private fun show() {
        val activity = AppHost.current
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.filter { it.isVisible }?.joinToString { it.javaClass.simpleName } ?: ""
        println("== ${activity.javaClass.simpleName}" + if (fragments.isEmpty()) "" else " ($fragments)")
        val view = activity.window.decorView
        // The window is measured and laid out at exactly 480 by 800 pixels, the size of the
        // picture drawn below.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        AppHost.texts().forEach { println("   $it") }
        // Only the newest toast is printed, even when several toasts were shown since the last
        // show.
        ShadowToast.shownToastCount().let {
            if (it > toasts) println("   toast: ${ShadowToast.getTextOfLatestToast()}")
            toasts = it
        }
        AppHost.externalIntents.forEach { println("   opened outside the app: ${describe(it)}") }
        // The list is cleared after printing, so each outside intent is reported at one show only.
        AppHost.externalIntents.clear()
        // The files are numbered in order of show, so the third picture, taken on LoginActivity,
        // is 03-LoginActivity.png.
        val file = File("target/screens/%02d-%s.png".format(++shown, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: $file")
    }

    private fun describe(intent: Intent): String {
        val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        // For a chooser such as the one from the share button, this gives the chooser action
        // followed by the shared text, read from the wrapped send intent. listOfNotNull drops the
        // parts an intent does not have.
        return listOfNotNull(intent.action, intent.dataString, inner?.getStringExtra(Intent.EXTRA_TEXT)).joinToString(" ")
    }
}
