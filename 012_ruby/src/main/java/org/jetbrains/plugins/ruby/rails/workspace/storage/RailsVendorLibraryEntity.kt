/*
 * Workspace entity for a vendor library: a root URL plus a list of child URLs.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface RailsVendorLibraryEntity : WorkspaceEntity {
  val root: VirtualFileUrl
  val children: List<VirtualFileUrl>
}
