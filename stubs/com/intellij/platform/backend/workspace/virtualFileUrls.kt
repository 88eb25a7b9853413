// Stand-in for the host platform: from a virtual file to its URL in the workspace model.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager

fun VirtualFile.toVirtualFileUrl(virtualFileUrlManager: VirtualFileUrlManager): VirtualFileUrl =
  virtualFileUrlManager.getOrCreateFromUrl(url)

/** The file at the URL, or null when there is none. */
val VirtualFileUrl.virtualFile: VirtualFile?
  get() = com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(url)
