package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.openapi.vfs.VirtualFile

// Maps a file to its presentable URL.
internal object PresentableUrlFunction : (VirtualFile) -> String {
    /**
     * Gives the human-readable location of a root, for example a local path.
     */
    override fun invoke(file: VirtualFile): String = file.presentableUrl
}
