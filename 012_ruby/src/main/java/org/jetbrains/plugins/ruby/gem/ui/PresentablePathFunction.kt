package org.jetbrains.plugins.ruby.gem.ui

import com.intellij.openapi.ui.getPresentablePath

/**
 * Returns a user-facing file path.
 */
@JvmField
internal val PRESENTABLE_PATH_FUNCTION: (String) -> String = ::getPresentablePath
