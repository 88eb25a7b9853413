/*
 * Builds the mise commands that install or remove a Ruby version, and hands back the shared mise
 * refresher.
 */
package org.jetbrains.plugins.ruby.version.management.mise

import org.jetbrains.plugins.ruby.version.management.SdkInstallerVmBase
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase

class MiseSdkInstaller : SdkInstallerVmBase() {
  override fun getInstallCommand(versionManagerPath: String, version: String): List<String> {
    return listOf(versionManagerPath, "install", "ruby@" + version)
  }

  override fun getUninstallCommand(versionManagerPath: String, version: String): List<String> {
    return listOf(versionManagerPath, "uninstall", "ruby@" + version)
  }

  override fun getSdkRefresher(): SdkRefresherVmBase {
    return miseRefresherInstance
  }
}
