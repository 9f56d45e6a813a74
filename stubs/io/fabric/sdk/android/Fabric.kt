// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: keeps the kits started with it.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

class Fabric private constructor(val context: Context, val kits: List<Kit>) {
    companion object {
        private var singleton: Fabric? = null

        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric =
            Fabric(context.applicationContext ?: context, kits.toList()).also { singleton = it }

        @JvmStatic
        fun isInitialized(): Boolean = singleton != null

        @JvmStatic
        fun <T : Kit> getKit(cls: Class<T>): T? = singleton?.kits?.filterIsInstance(cls)?.firstOrNull()
    }
}
