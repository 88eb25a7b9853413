// Stand-in for the host platform: the running application, from a top-level function.
@file:JvmName("ApplicationUtilKt")
package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

fun getApplication(): Application = ApplicationManager.getApplication()
