// Stand-in for the host platform: the project's workspace model as an extension property.
@file:JvmName("WorkspaceModelKt")
package com.intellij.platform.backend.workspace

import com.intellij.openapi.project.Project

val Project.workspaceModel: WorkspaceModel
  get() = WorkspaceModel.getInstance(this)
