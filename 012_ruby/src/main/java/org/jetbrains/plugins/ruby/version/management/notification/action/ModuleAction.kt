/*
 * This is the base for module SDK actions: each subclass supplies a display text and a suspending
 * run that applies sdkConfig to module.
 */
package org.jetbrains.plugins.ruby.version.management.notification.action

import com.intellij.openapi.module.Module
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig

internal abstract class ModuleAction(
  protected val module: Module,
  val sdkConfig: RubySdkConfig
) {
  abstract fun getText(): String
  abstract suspend fun run()
}
