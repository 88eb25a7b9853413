/*
 * Pairs a notification message with the module it concerns and an optional action offered
 * alongside it.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.NlsContexts

internal data class ActionInfo(
  @NlsContexts.NotificationContent val text: String,
  val module: Module,
  val action: AnAction? = null
)
