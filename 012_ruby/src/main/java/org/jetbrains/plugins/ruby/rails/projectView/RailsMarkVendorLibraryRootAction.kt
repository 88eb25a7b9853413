/*
 * Adds a project-view action that registers a directory under a Rails vendor folder as a vendor
 * library root in the workspace model. `update` decides whether the action is shown, and
 * `actionPerformed` stores a `RailsVendorLibraryEntity` holding the directory and its direct
 * children.
 */
package org.jetbrains.plugins.ruby.rails.projectView

import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.psi.PsiDirectory
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths
import org.jetbrains.plugins.ruby.rails.workspace.fileIndex.RailsVendorLibrarySourceRootData
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntity
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntitySource

class RailsMarkVendorLibraryRootAction: RailsMarkVendorLibraryRootActionBase() {
    /**
     * Passed to `updateProjectModel` as the label of the change.
     */
    private val ADD_DESCRIPTION = """RubyMarkVendorLibraryRootAction: adding rails vendor library"""

    @VisibleForTesting
    override fun actionPerformed(directory: PsiDirectory) {
        // All URLs are built on the calling thread, so the entity records the directory contents
        // as they were when the action ran.
        val project = directory.project
        val virtualFileUrlManager = WorkspaceModel.getInstance(project).virtualFileUrlManager
        val root = directory.virtualFile.toVirtualFileUrl(virtualFileUrlManager)
        // Only direct children are captured, not nested ones: a directory with subfolders `a` and
        // `b` gives a list of two URLs.
        val children = directory.virtualFile.children.map { it.toVirtualFileUrl(virtualFileUrlManager) }
        // The model update is posted to the event thread and wrapped in a write action, because
        // workspace model changes need write access.
        runInEdt {
            WriteAction.run<RuntimeException> {
                WorkspaceModel.getInstance(project).updateProjectModel(ADD_DESCRIPTION) { storage ->
                    storage.addEntity(
                        RailsVendorLibraryEntity(root, children, RailsVendorLibraryEntitySource)
                    )
                }
            }
        }
    }

    override fun update(presentation: Presentation, directory: PsiDirectory) {
        // Hidden by default, so each early return below leaves the action invisible.
        presentation.setVisible(false)
        val project = directory.project
        // Directories outside any module are never offered, since the vendor paths come from the
        // module.
        val module = ModuleUtilCore.findModuleForPsiElement(directory) ?: return
        // If the directory already belongs to a file set tagged with
        // `RailsVendorLibrarySourceRootData`, it is already covered by a vendor library.
        if (WorkspaceFileIndex.getInstance(project)
                .findFileSetWithCustomData(
                    directory.virtualFile,
                    false,
                    false,
                    false,
                    false,
                    true,
                    false,
                    RailsVendorLibrarySourceRootData::class.java
                ) != null) return
        // URLs are compared as strings to catch a directory that has an entity but no file set
        // yet.
        if (WorkspaceModel.getInstance(project)
                .currentSnapshot
                .entities(RailsVendorLibraryEntity::class.java)
                .any { it.root.url == directory.virtualFile.url }) return

        // The action is shown only when the directory is one of the module's "vendor" paths or
        // lies beneath one.
        if (VfsUtilCore.isUnderFiles(directory.virtualFile, RailsPaths.getInstance(module).findFiles("vendor"))) {
            presentation.setVisible(true)
        }
    }}
