// Stand-in for the host platform: the data of a file set that is a source root of a module or library.
package com.intellij.workspaceModel.core.fileIndex.impl

import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetData

interface ModuleOrLibrarySourceRootData : WorkspaceFileSetData
