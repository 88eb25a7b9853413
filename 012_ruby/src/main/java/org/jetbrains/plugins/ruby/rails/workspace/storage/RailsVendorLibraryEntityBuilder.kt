/*
 * Mutable builder view of vendor library entities. Its children property is a MutableList, so
 * factories must convert a plain List before assigning it.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(3)
interface RailsVendorLibraryEntityBuilder : WorkspaceEntity.Builder<RailsVendorLibraryEntity> {
  override var entitySource: EntitySource
  var root: VirtualFileUrl
  var children: MutableList<VirtualFileUrl>
}
