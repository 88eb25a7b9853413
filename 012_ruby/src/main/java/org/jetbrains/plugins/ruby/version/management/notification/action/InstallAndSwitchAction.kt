/*
 * Points a module at a Ruby SDK that matches the configuration, and installs one first when none
 * exists. run works in three steps. First, a read-then-write pass reuses an SDK that is already
 * registered and matches. Second, the handler runs the installation while run is suspended. Third,
 * a second lookup pass links the newly installed SDK. Both lookup passes use the same matching
 * rule on sdkConfig and do nothing for a disposed module.
 */
package org.jetbrains.plugins.ruby.version.management.notification.action

import com.intellij.openapi.application.ReadAndWriteScope
import com.intellij.openapi.application.ReadResult
import com.intellij.openapi.application.readAndEdtWriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.module.Module
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig
import org.jetbrains.plugins.ruby.version.management.SdkActionHandler
import kotlin.coroutines.resume

internal class InstallAndSwitchAction(
  module: Module,
  sdkConfig: RubySdkConfig,
  val installHandler: SdkActionHandler
) : ModuleAction(module, sdkConfig) {

  /**
   * The label combines the distribution name from the config with the installer's name.
   */
  override fun getText(): String = RBundle.message("version.managers.sdk.install.with",
                                                   sdkConfig.distName(), installHandler.installerName)

  override suspend fun run() {
    // step 1 - check if sdk already exists
    val needsInstallation = readAndEdtWriteAction {
      // This is true only when no matching SDK is registered. A disposed module or a reused SDK
      // gives false, which ends run here.
      reuseIfInstalled()
    }
    if (!needsInstallation) return

    // step 2 - if it does not - install new sdk
    val isSuccessful = runInstallation()
    logger<InstallAndSwitchAction>().debug { "Installation finished, is successful = $isSuccessful" }
    // A failed installation leaves the module's SDK unchanged.
    if (!isSuccessful) return

    // step 3 - link installed sdk to the module
    val wasMissing = readAndEdtWriteAction {
      // The SDK list is read again because the installation may have registered new SDKs. Here,
      // true means the matching SDK never appeared.
      tryToReuseInstalled()
    }

    if (wasMissing) {
      Logger.getInstance(InstallAndSwitchAction::class.java).warn("SDK $sdkConfig not found after installation")
    }
  }

  override fun toString(): String =
    "InstallAndSwitchAction(module=$module, sdkConfig=$sdkConfig, installHandler=$installHandler)"

  // Suspends until the install handler reports whether the installation succeeded
  private suspend fun runInstallation(): Boolean = suspendCancellableCoroutine { continuation ->
    installHandler.run { isSuccessful -> continuation.resume(isSuccessful) }
  }

  /**
   * The read part finds a match. The write part switches the module to that match on the EDT and
   * returns false, which tells run that nothing needs installing.
   */
  private fun ReadAndWriteScope.reuseIfInstalled(): ReadResult<Boolean> {
    if (module.isDisposed) return value(false)
    val existingSdk = RubySdkUtil.getAllRubySdks().firstOrNull { sdkConfig.isMatching(it) }
    return if (null == existingSdk) {
      value(true)
    } else writeAction {
      RModuleUtil.getInstance().changeModuleSdk(existingSdk, module)
      logger<InstallAndSwitchAction>().debug { "Matching SDK already exists, no need to install: $sdkConfig and $existingSdk" }
      false
    }
  }

  /**
   * This does the same lookup as reuseIfInstalled, but its result means "still missing" and is
   * only logged. A disposed module counts as not missing, so no warning is logged for it.
   */
  private fun ReadAndWriteScope.tryToReuseInstalled(): ReadResult<Boolean> {
    if (module.isDisposed) return value(false)
    val existingSdk = RubySdkUtil.getAllRubySdks().firstOrNull { sdkConfig.isMatching(it) }
    return if (null == existingSdk) {
      value(true)
    } else writeAction {
      RModuleUtil.getInstance().changeModuleSdk(existingSdk, module)
      false
    }
  }
}
