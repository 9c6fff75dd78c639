/*
 * App status: the latest version number, and whether maintenance is on, with its message.
 */
package hi.com.channelpromoter.domain.dto

class AppInfo(val latestVersion: Int, val isUnderMaintenance: Boolean, val maintenanceMessage: String)
