// Stand-in for the remote-UI framework: how shortcuts are shown.
@file:JvmName("ShortcutsKt")
package com.jetbrains.rd.ui.util

import com.intellij.openapi.actionSystem.ShortcutSet

/** The text of each shortcut of the set; null when it has none. */
fun getStringPresentation(shortcutSet: ShortcutSet): List<String>? = shortcutSet.shortcuts.map { it.toString() }.ifEmpty { null }
