/*
 * Defines an extension-point contract for building an ActionTimestampSet, either from a
 * DataContext or from an ActionTimestampSetModel.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.ActionTimestampSetModel

interface BackendActionTimestampProvider {
  fun createSet(dataContext: DataContext): ActionTimestampSet
  fun createSet(setModel: ActionTimestampSetModel): ActionTimestampSet

  companion object {
    /**
     * Implementations register under this extension point.
     */
    val EP: ExtensionPointName<BackendActionTimestampProvider> = ExtensionPointName("")
  }
}
