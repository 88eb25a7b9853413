// Stand-in for the host platform: tells which plugin a class comes from, for usage statistics.
@file:JvmName("PluginInfoDetectorKt")
package com.intellij.internal.statistic.utils

/** Where a class comes from; only the platform's and bundled plugins' classes may be named in reports. */
class PluginInfo(val id: String?, val isBundled: Boolean) {
  fun isSafeToReport(): Boolean = isBundled
}

/** Classes loaded by the same loader as the platform count as bundled. */
fun getPluginInfo(clazz: Class<*>): PluginInfo =
  PluginInfo(null, clazz.classLoader == PluginInfo::class.java.classLoader)
