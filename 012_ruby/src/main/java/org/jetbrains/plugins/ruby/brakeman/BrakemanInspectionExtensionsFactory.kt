package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.lang.GlobalInspectionContextExtension
import com.intellij.codeInspection.lang.InspectionExtensionsFactory

/**
 * Gives each inspection run its own [BrakemanGlobalInspectionContext], which runs Brakeman before the run and keeps
 * its warnings for the per-file checks of [BrakemanInspection].
 */
class BrakemanInspectionExtensionsFactory : InspectionExtensionsFactory() {
  /**
   * A new context per run, so the warnings of one run are never seen by another.
   */
  override fun createGlobalInspectionContextExtension(): GlobalInspectionContextExtension<*> = BrakemanGlobalInspectionContext()
}
