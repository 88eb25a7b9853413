package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.platform.workspace.jps.entities.LibraryEntity

// Maps a library entity to its name.
internal object LibraryEntityNameFunction : (LibraryEntity) -> String {
    /**
     * Used to key gem box library entities by name.
     */
    override fun invoke(entity: LibraryEntity): String = entity.name
}
