/*
 * Adds the reverse project-view action, which unregisters a directory as a Rails vendor library
 * root. It is shown only on directories that are stored as an entity root, and it deletes that
 * entity.
 */
package org.jetbrains.plugins.ruby.rails.projectView

import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.runInEdt
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.psi.PsiDirectory
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntity

class RailsUnmarkVendorLibraryRootAction : RailsMarkVendorLibraryRootActionBase() {
    private val REMOVE_DESCRIPTION = """RubyUnmarkVendorLibraryRootAction: removing rails vendor library"""

    @VisibleForTesting
    override fun actionPerformed(directory: PsiDirectory) {
        val project = directory.project
        // The URL is built outside the write action and matched against entity roots by equality.
        val root = directory.virtualFile.toVirtualFileUrl(WorkspaceModel.getInstance(project).virtualFileUrlManager)
        runInEdt {
            WriteAction.run<RuntimeException> {
                // Only the first entity with this root is removed. If none matches, for example
                // after a concurrent removal, the update changes nothing.
                WorkspaceModel.getInstance(project).updateProjectModel(REMOVE_DESCRIPTION) { storage ->
                    storage
                        .entities(RailsVendorLibraryEntity::class.java)
                        .firstOrNull { it.root == root }
                        ?.let { storage.removeEntity(it) }
                }
            }
        }
    }

    override fun update(presentation: Presentation, directory: PsiDirectory) {
        val project = directory.project
        val root = directory.virtualFile
        // Visibility follows only the stored entities, compared by URL string. It does not check
        // modules or vendor paths, so any registered root can be unmarked.
        presentation.setVisible(
            WorkspaceModel.getInstance(project)
                .currentSnapshot
                .entities(RailsVendorLibraryEntity::class.java)
                .any { it.root.url == root.url }
        )
    }
}
