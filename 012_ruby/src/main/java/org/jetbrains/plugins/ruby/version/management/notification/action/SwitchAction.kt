/*
 * Switches a module to one specific SDK that is already known. run makes a single read-then-write
 * pass and logs whether the change happened. currentSdk is used only in that log message.
 */
package org.jetbrains.plugins.ruby.version.management.notification.action

import com.intellij.openapi.application.ReadAndWriteScope
import com.intellij.openapi.application.ReadResult
import com.intellij.openapi.application.readAndEdtWriteAction
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig

internal class SwitchAction(
  module: Module,
  sdkConfig: RubySdkConfig,
  val currentSdk: Sdk?,
  val suggestedSdk: Sdk
) : ModuleAction(module, sdkConfig) {

  override fun getText(): String = RBundle.message("version.managers.select.sdk", suggestedSdk.name)

  override suspend fun run() {
    val didChange = readAndEdtWriteAction {
      switchIfInstalled()
    }
    thisLogger().debug { "Changing ${module.name} SDK from ${currentSdk?.name} to ${suggestedSdk.name}. Did change = $didChange" }
  }

  override fun toString(): String =
    "SwitchAction(module=$module, sdkConfig=$sdkConfig, currentSdk=$currentSdk, suggestedSdk=$suggestedSdk)"

  /**
   * The switch happens only if the module is not disposed and suggestedSdk is still among the
   * registered Ruby SDKs. Otherwise the result is false. The write block returns whatever
   * changeModuleSdk reports, so true means the module was actually changed.
   */
  private fun ReadAndWriteScope.switchIfInstalled(): ReadResult<Boolean> {
    return if (!module.isDisposed && RubySdkUtil.getAllRubySdks().contains(suggestedSdk)) {
      writeAction {
        RModuleUtil.getInstance().changeModuleSdk(suggestedSdk, module)
      }
    } else value(false)
  }
}
