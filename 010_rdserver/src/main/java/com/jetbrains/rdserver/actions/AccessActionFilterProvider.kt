/*
 * Checks a session's access requirements against the permission manager, either by the session's
 * owner flag or by comparing each listed level with the granted level of the same kind.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.AccessLevelMarker
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.TerminalAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.ToolWindowAccessLevel
import com.jetbrains.rdserver.permissions.ClientPermissionManager

fun ClientPermissionManager.areSatisfied(session: ClientAppSession, requirements: AccessRequirements): Boolean {
  return when (requirements) {
    is AccessRequirements.Listed -> requirements.levels.all { hasAccessLevel(it) }
    AccessRequirements.Owner -> session.isOwner
  }
}

// The granted level must be at least as high as the required one.
private fun ClientPermissionManager.hasAccessLevel(required: AccessLevelMarker): Boolean {
  // A marker of an unhandled kind gets no granted level and is denied.
  val accessLevel = getAccessLevel(required) ?: return false
  // This relies on ordinals rising with access: required ordinal 1 against granted ordinal 2
  // passes.
  return required.ordinal <= accessLevel.ordinal
}

/**
 * Any marker outside these four kinds maps to null.
 */
private fun ClientPermissionManager.getAccessLevel(required: AccessLevelMarker): AccessLevelMarker? = when (required) {
  is ToolWindowAccessLevel -> toolWindowAccess
  is TerminalAccessLevel -> terminalAccess
  is FileAccessLevel -> fileAccess
  is RunAccessLevel -> runAccess
  else -> null
}
