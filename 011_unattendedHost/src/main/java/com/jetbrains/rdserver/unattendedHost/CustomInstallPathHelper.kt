package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import java.nio.file.Files
import java.nio.file.Path

/** Checks the installation path the backend runs from before it starts listening. */
internal object CustomInstallPathHelper {
  private val LOG = logger<CustomInstallPathHelper>()

  /**
   * Only warns and never stops the start.
   */
  fun checkPath() {
    val homePath = Path.of(PathManager.getHomePath())
    // Also false when the path does not exist.
    if (!Files.isDirectory(homePath)) {
      LOG.warn("The installation path $homePath is not a directory")
    }
  }
}
