/*
 * Defines an extension-point contract that checks a requested ActionTimestampSet against the
 * actual set for one action in a client session, and may return a TimestampUpgradeResult.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.extensions.ExtensionPointName

interface BackendActionTimestampValidator {
  fun validate(session: ClientAppSession, actionId: String, requestSet: ActionTimestampSet, actualSet: ActionTimestampSet): TimestampUpgradeResult?

  companion object {
    val EP: ExtensionPointName<BackendActionTimestampValidator> = ExtensionPointName("")
  }
}
