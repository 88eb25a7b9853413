package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.openapi.application.PathManager
import java.nio.file.Path

/**
 * Where the installation keeps the SSH agent binaries the isolated agent runs from.
 */
internal object MsysSshAgentBinariesLocator {
  /**
   * Resolved under the installation home as <home>/lib/ssh-agent.
   */
  fun getMsysSshAgentDirectory(): Path = Path.of(PathManager.getHomePath(), "lib", "ssh-agent")
}
