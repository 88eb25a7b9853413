// Stand-in for the host platform: VirtualFileUrls (the file a workspace-model URL stands for).
package com.intellij.platform.backend.workspace

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

object VirtualFileUrls {
  @JvmStatic
  fun getVirtualFile(url: VirtualFileUrl): VirtualFile? = url.virtualFile
}
