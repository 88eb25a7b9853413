/*
 * Suspending handler that copies one captured connected flag into a user's properties when
 * invoked; the scope argument is not used.
 */
package com.intellij.cwm.plugin.following

import com.jetbrains.codeWithMe.model.RdUserProperties
import kotlinx.coroutines.CoroutineScope

internal class GuestFollowMeManagerClosure1x1x2x1(private val thisUserProperties: RdUserProperties, private val connected: Boolean) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    thisUserProperties.connected.set(connected)
  }
}
