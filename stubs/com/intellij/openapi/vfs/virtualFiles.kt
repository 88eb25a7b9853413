// Stand-in for the host platform: Kotlin helpers on virtual files.
@file:JvmName("VirtualFilesKt")
package com.intellij.openapi.vfs

/** Whether the file exists and is not a directory. */
val VirtualFile.isFile: Boolean
  get() = isValid && !isDirectory
