/*
 * Stand-in for Crashlytics (com.crashlytics.android), which is not served: a crash-report service,
 * so a plain stand-in kit that sends nothing.
 */
package com.crashlytics.android

import io.fabric.sdk.android.Kit

/**
 * Empty kit; real Crashlytics records and sends crash reports.
 */
class Crashlytics : Kit()
