package org.jetbrains.plugins.ruby.brakeman

import com.intellij.openapi.diagnostic.Logger

/**
 * Logger shared by the Brakeman package, under the context class's name.
 */
internal val LOG = Logger.getInstance(BrakemanGlobalInspectionContext::class.java)
