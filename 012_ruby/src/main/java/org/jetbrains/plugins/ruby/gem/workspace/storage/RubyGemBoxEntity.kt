/*
 * Workspace entity that links an SDK and a root URL to a list of library ids. It resolves those
 * ids against a storage snapshot on request.
 */
package org.jetbrains.plugins.ruby.gem.workspace.storage

import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface RubyGemBoxEntity : WorkspaceEntityWithSymbolicId {
    val sdkId: SdkId
    val root: VirtualFileUrl
    val libraryIds: List<LibraryId>

    /**
     * Identity uses only the SDK id and the root URL string; libraryIds are not part of it.
     */
    override val symbolicId: RubyGemBoxId
        get() = RubyGemBoxId(sdkId, root.url)

    fun sdk(snapshot: EntityStorage): SdkEntity? = snapshot.resolve(sdkId)

    /**
     * Ids that no longer resolve in the snapshot are dropped, so the result can be shorter than
     * libraryIds.
     */
    fun libraries(snapshot: EntityStorage): List<LibraryEntity> = libraryIds.mapNotNull { snapshot.resolve(it) }
}
