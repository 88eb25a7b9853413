/*
 * Holds one shared extension point for looking up TerminationCustomizer implementations.
 */
package com.jetbrains.thinclient.customizer

import com.intellij.openapi.extensions.ExtensionPointName

object TerminationCustomizerRegistry {
  /**
   * Created once, when the registry object is first used.
   */
  val customizerPoint: ExtensionPointName<TerminationCustomizer> = ExtensionPointName.create("")
}
