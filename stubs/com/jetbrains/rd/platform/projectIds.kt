// Stand-in for the host platform: the protocol's id of a project (its location hash).
@file:JvmName("RdProjectIdsKt")
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdProjectId

val Project.rdProjectId: RdProjectId
  get() = RdProjectId(locationHash)

fun Project.getOrCreateRdProjectId(): RdProjectId = rdProjectId
