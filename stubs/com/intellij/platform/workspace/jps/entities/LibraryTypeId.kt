// Stand-in for the host platform: the kind of a library of a custom type.
package com.intellij.platform.workspace.jps.entities

data class LibraryTypeId(val name: String)
