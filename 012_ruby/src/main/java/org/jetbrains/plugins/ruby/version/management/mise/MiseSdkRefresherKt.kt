/*
 * Looks up the registered mise refresher extension on every read, failing when none is registered.
 */
@file:JvmName("MiseSdkRefresherKt")

package org.jetbrains.plugins.ruby.version.management.mise

import org.jetbrains.plugins.ruby.version.management.SdkRefresher

val miseRefresherInstance: MiseSdkRefresher
  get() = SdkRefresher.EP_NAME.findExtensionOrFail(MiseSdkRefresher::class.java)
