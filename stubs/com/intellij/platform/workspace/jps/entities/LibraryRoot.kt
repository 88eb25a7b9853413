// Stand-in for the host platform: one root of a library and its kind.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.url.VirtualFileUrl

data class LibraryRoot(val url: VirtualFileUrl, val type: LibraryRootTypeId)
