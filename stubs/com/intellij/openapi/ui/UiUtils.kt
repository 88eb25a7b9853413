// Stand-in for the host platform: the path helpers of the UI utilities.
@file:JvmName("UiPathUtils")
package com.intellij.openapi.ui

import java.io.File
import java.nio.file.Path

/**
 * The path as shown: the platform's separators, the home directory as "~".
 */
fun getPresentablePath(path: String): String {
  val home = System.getProperty("user.home")
  val local = path.replace('/', File.separatorChar)
  return if (local == home || local.startsWith(home + File.separator)) "~" + local.substring(home.length) else local
}

/**
 * The path as kept: "~" expanded, "." and ".." resolved, '/' separators.
 */
fun getCanonicalPath(path: String): String {
  val expanded = if (path == "~" || path.startsWith("~/") || path.startsWith("~" + File.separator)) System.getProperty("user.home") + path.substring(1) else path
  return Path.of(expanded).normalize().toString().replace(File.separatorChar, '/')
}
