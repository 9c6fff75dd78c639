/*
 * Supplies a new MyApplication on every call, with no dependencies resolved.
 */
package hi.com.channelpromoter.di

import hi.com.channelpromoter.MyApplication

internal object MyApplicationFactory : Function0<MyApplication> {
  override fun invoke(): MyApplication = MyApplication()
}
