package org.jetbrains.plugins.ruby.gem.ui

import com.intellij.openapi.ui.getCanonicalPath

/**
 * Returns the canonical form of a file path.
 */
@JvmField
internal val CANONICAL_PATH_FUNCTION: (String) -> String = ::getCanonicalPath
