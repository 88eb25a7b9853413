// Stand-in for the host platform: removes a temporary file, or a temporary folder with what it holds.
@file:JvmName("TempFilesKt")
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import java.nio.file.Path
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively

@OptIn(ExperimentalPathApi::class)
fun Path.deleteTempDirectory() {
  deleteRecursively()
}
