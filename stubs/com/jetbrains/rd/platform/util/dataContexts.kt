// Stand-in for the rd platform: the project a data context is about.
@file:JvmName("DataContextsKt")
package com.jetbrains.rd.platform.util

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project

fun getProject(dataContext: DataContext): Project? = CommonDataKeys.PROJECT.getData(dataContext)

val DataContext.project: Project?
  @JvmName("projectOf") get() = getProject(this)
