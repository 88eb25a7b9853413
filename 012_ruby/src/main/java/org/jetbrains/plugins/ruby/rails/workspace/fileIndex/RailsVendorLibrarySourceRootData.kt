/*
 * Marker data attached to vendor library source file sets.
 */
package org.jetbrains.plugins.ruby.rails.workspace.fileIndex

import com.intellij.workspaceModel.core.fileIndex.impl.ModuleOrLibrarySourceRootData

class RailsVendorLibrarySourceRootData : ModuleOrLibrarySourceRootData
