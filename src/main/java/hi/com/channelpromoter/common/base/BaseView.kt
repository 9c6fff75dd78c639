/*
 * Contract every MVP view offers its presenter: reporting lost connectivity and restarting the
 * app.
 */
package hi.com.channelpromoter.common.base

interface BaseView {
    fun showNoInternetConnection()
    fun restartApp()
}
