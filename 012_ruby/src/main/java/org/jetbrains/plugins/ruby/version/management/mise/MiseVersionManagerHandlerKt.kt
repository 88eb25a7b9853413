/*
 * Holds the default mise executable path, a lookup of the registered mise handler, and the shared
 * installer list.
 */
@file:JvmName("MiseVersionManagerHandlerKt")

package org.jetbrains.plugins.ruby.version.management.mise

import com.intellij.openapi.util.io.FileUtil
import org.jetbrains.annotations.Contract
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler

val MISE_BIN_PATH = FileUtil.join("~", ".local", "bin", "mise")

@Contract(pure = true)
fun getMiseHandlerInstance(): MiseVersionManagerHandler {
  // The cast throws if no registered handler is a mise handler.
  return RubyVersionManagerHandler.findHandler { it is MiseVersionManagerHandler } as MiseVersionManagerHandler
}

internal val SDK_INSTALLERS = listOf(MiseSdkInstaller())
