/*
 * Decorates project-view nodes for Rails vendor libraries. Any node whose file is a stored
 * `RailsVendorLibraryEntity` root gets a library-folder icon. A directory that is exactly the root
 * of its vendor-library file set also gets a location label.
 */
package org.jetbrains.plugins.ruby.rails.projectView

import com.intellij.icons.AllIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ProjectViewNodeDecorator
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.rails.workspace.fileIndex.RailsVendorLibrarySourceRootData
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntity

class RailsVendorLibraryDecorator : ProjectViewNodeDecorator {
    override fun decorate(node: ProjectViewNode<*>, data: PresentationData) {
        // Nodes without a project or file, and disposed projects, are left untouched.
        val project = node.project ?: return
        if (project.isDisposed) return
        val virtualFile = node.virtualFile ?: return
        // This uses the same URL-string match against stored entities as the mark and unmark
        // actions.
        if (WorkspaceModel.getInstance(project)
                .currentSnapshot
                .entities(RailsVendorLibraryEntity::class.java)
                .any { it.root.url == virtualFile.url }) {
            data.setIcon(AllIcons.Nodes.PpLibFolder)
        }
        // The file-index lookup below is only done for directories.
        if (!virtualFile.isDirectory) return
        // This finds the vendor-library file set that contains the directory, if there is one.
        val fileset = WorkspaceFileIndex.getInstance(project)
            .findFileSetWithCustomData(
                virtualFile,
                false,
                false,
                false,
                false,
                true,
                false,
                RailsVendorLibrarySourceRootData::class.java
            )
        // The label goes only on the root itself. Subdirectories inside the same file set have a
        // different root, and a null file set never matches.
        if (fileset?.root == virtualFile) {
            data.setLocationString(RBundle.message("projectView.VendorLibraryRoot.location"))
        }

    }
}
