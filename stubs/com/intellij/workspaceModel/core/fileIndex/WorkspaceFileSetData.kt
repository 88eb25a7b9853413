// Stand-in for the host platform: data a plugin attaches to a file set of the workspace file index.
package com.intellij.workspaceModel.core.fileIndex

interface WorkspaceFileSetData
