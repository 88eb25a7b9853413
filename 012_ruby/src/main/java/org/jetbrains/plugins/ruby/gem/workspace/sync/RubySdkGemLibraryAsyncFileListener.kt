/*
 * Asks the SDK gem library manager to refresh when files are copied, created, deleted or moved
 * under the parent directory of any gem box root. prepareChange filters the events and returns no
 * applier when none qualify. The applier checks paths after the file system has applied the change
 * and stops at the first match, so one batch triggers at most one refresh.
 */
package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.platform.backend.workspace.VirtualFileUrls
import com.intellij.platform.eel.provider.LocalEelDescriptor
import com.intellij.platform.eel.provider.getEelDescriptor
import com.intellij.workspaceModel.ide.impl.GlobalWorkspaceModel
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntity

private class RubySdkGemLibraryAsyncFileListener : AsyncFileListener {
    override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier? {
        val relevantEvents = events.filter { event -> when (event) {
            is VFileCopyEvent -> true
            is VFileCreateEvent -> true
            is VFileDeleteEvent -> true
            is VFileMoveEvent -> true
            else -> false
        } }
        if (relevantEvents.isEmpty()) {
            return null
        }

        return MyChangeApplier(relevantEvents)
    }

    private class MyChangeApplier(
        private val events: List<VFileEvent>
    ) : AsyncFileListener.ChangeApplier {
        override fun afterVfsChange() {
            // Lazy, so the global workspace model is read only once some event has files to check.
            // The machine comes from the first event's file and falls back to the local one when
            // that file cannot give a NIO path.
            val relevantRoots by lazy {
                val defaultEelDescriptor =
                    try {
                        val descriptor = events.firstOrNull()?.file?.toNioPath()?.getEelDescriptor()
                        descriptor ?: LocalEelDescriptor
                    }
                    catch (_: UnsupportedOperationException) {
                        LocalEelDescriptor
                    }
                // The roots are the parents of the gem box roots, with duplicates removed.
                GlobalWorkspaceModel.getInstance(defaultEelDescriptor.machine)
                    .currentSnapshot
                    .entities(RubyGemBoxEntity::class.java)
                    .mapNotNull { e -> VirtualFileUrls.getVirtualFile(e.root)?.parent }.distinct().toList()
            }
            for (event in events) {
                val files = mutableListOf<VirtualFile>()
                // Moves check the moved file and its new parent, and copies check both the
                // original and the created copy.
                when (event) {
                    is VFileCopyEvent -> files.addAll(listOfNotNull(event.file, event.findCreatedFile()))
                    is VFileCreateEvent -> files.addAll(listOfNotNull(event.file))
                    is VFileDeleteEvent -> files.addAll(listOfNotNull(event.file))
                    is VFileMoveEvent -> files.addAll(listOfNotNull(event.file, event.newParent))
                }
                if (files.any { VfsUtilCore.isUnderFiles(it, relevantRoots) }) {
                    RubySdkGemLibraryManager.getInstance().refresh()
                    break
                }
            }
        }
    }
}
