/*
 * Supplies the Android main-thread scheduler as a no-argument function, so it can serve as a bean
 * provider.
 */
package hi.com.channelpromoter.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

internal object MainThreadSchedulerProvider : Function0<Scheduler> {
    override fun invoke(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
