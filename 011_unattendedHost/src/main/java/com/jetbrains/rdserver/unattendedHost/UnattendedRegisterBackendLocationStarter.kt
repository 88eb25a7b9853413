package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.PathManager
import java.nio.file.Path

/**
 * Registers this installation as a backend: creates the folder given as the second argument and, in it, a link
 * named after the installation folder that points at it; then exits.
 */
internal class UnattendedRegisterBackendLocationStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    val ideHome = Path.of(PathManager.getHomePath())
    // A missing second argument fails with the usage text before anything is created.
    val userProvidedDist = Path.of(args.getOrNull(1) ?: error("Usage: <starter-id> <backend location folder>"))
    // The link takes the home folder's last name, e.g. home /opt/ide and folder /srv/backends give
    // /srv/backends/ide pointing at /opt/ide.
    createSymlink(createDirectories(userProvidedDist).resolve(ideHome.fileName), ideHome)
    exitApplication()
  }
}
