/*
 * Stand-in for Fabric (io.fabric.sdk.android), which is not served: a crash-report service, so a
 * plain stand-in that keeps the kits it is started with and sends nothing.
 */
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

class Fabric private constructor(val kits: List<Kit>) {

    class Builder(context: Context) {
        private var kits = emptyList<Kit>()

        fun kits(vararg kits: Kit): Builder {
            this.kits = kits.toList()
            return this
        }

        fun debuggable(enabled: Boolean) = this

        fun build() = Fabric(kits)
    }

    companion object {
        @JvmStatic
        fun with(fabric: Fabric) = fabric
    }
}
