// Stand-in for the host platform: the table a library belongs to.
package com.intellij.platform.workspace.jps.entities

import java.io.Serializable

sealed class LibraryTableId : Serializable {
  data class ModuleLibraryTableId(val moduleId: ModuleId) : LibraryTableId()

  data class GlobalLibraryTableId(val level: String) : LibraryTableId()

  object ProjectLibraryTableId : LibraryTableId()
}
