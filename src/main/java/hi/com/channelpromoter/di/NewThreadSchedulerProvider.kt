/*
 * Supplies RxJava's new-thread scheduler, which starts a new thread for each worker.
 */
package hi.com.channelpromoter.di

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

internal object NewThreadSchedulerProvider : Function0<Scheduler> {
    override fun invoke(): Scheduler {
        return Schedulers.newThread()
    }
}
