// Stand-in for the host platform: sends data about a file to the clients that show it, as a flow of encoded values.
package com.intellij.openapi.vfs

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import kotlinx.coroutines.flow.Flow

interface VirtualFileCustomDataProvider<T> {
  val id: String
  val version: Int

  fun getValues(project: Project, virtualFile: VirtualFile): Flow<T>

  companion object {
    val EP_NAME: ExtensionPointName<VirtualFileCustomDataProvider<*>> = ExtensionPointName("com.intellij.virtualFileCustomDataProvider")

    /** The file's PSI, or null when it has none (or the project is gone). */
    @JvmStatic
    fun getPsiFileSafe(virtualFile: VirtualFile, project: Project): PsiFile? =
      if (project.isDisposed) null else PsiManager.getInstance(project).findFile(virtualFile)
  }
}
