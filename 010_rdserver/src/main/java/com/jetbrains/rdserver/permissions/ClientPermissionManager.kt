package com.jetbrains.rdserver.permissions

import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.TerminalAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.ToolWindowAccessLevel

/** The access a remote client is granted (per-client application service); a client starts with none. */
class ClientPermissionManager {
  /**
   * Volatile: a level changed on one thread is seen on the next read from any other.
   */
  @Volatile
  var toolWindowAccess: ToolWindowAccessLevel = ToolWindowAccessLevel.DENIED

  @Volatile
  var terminalAccess: TerminalAccessLevel = TerminalAccessLevel.DENIED

  @Volatile
  var fileAccess: FileAccessLevel = FileAccessLevel.DENIED

  @Volatile
  var runAccess: RunAccessLevel = RunAccessLevel.DENIED
}
