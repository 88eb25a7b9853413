/*
 * Finds the registered RailsOmakaseCodeStyle extension, failing when none is registered.
 */
@file:JvmName("RailsOmakaseCodeStyleKt")

package org.jetbrains.plugins.ruby.rails.codeStyle

import com.intellij.psi.codeStyle.PredefinedCodeStyle

fun getInstance(): RailsOmakaseCodeStyle =
  PredefinedCodeStyle.EP_NAME.findExtensionOrFail(RailsOmakaseCodeStyle::class.java)
