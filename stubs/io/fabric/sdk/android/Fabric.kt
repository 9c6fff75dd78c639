/*
 * Stand-in for Fabric (io.fabric.sdk.android), which is not served: a crash-report service, so a
 * plain stand-in that sends nothing.
 */
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

class Fabric private constructor() {

    class Builder(context: Context) {
        fun kits(vararg kits: Kit) = this

        fun debuggable(enabled: Boolean) = this

        fun build() = Fabric()
    }

    companion object {
        @JvmStatic
        fun with(fabric: Fabric) = fabric
    }
}
