// Stand-in for the host platform: the kind of a library root (classes, sources, ...).
package com.intellij.platform.workspace.jps.entities

data class LibraryRootTypeId(val name: String) {
  companion object {
    @JvmField
    val COMPILED = LibraryRootTypeId("CLASSES")

    @JvmField
    val SOURCES = LibraryRootTypeId("SOURCES")
  }
}
