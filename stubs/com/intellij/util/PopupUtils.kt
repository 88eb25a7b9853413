// Stand-in for the host platform: where a popup asked for from an action's data context is shown.
@file:JvmName("PopupUtilsKt")

package com.intellij.util

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.ui.awt.RelativePoint
import java.awt.Point

/** The top left corner of the context's component (there is no editor caret or mouse here to place it better). */
fun getBestPopupPosition(context: DataContext): RelativePoint =
  RelativePoint(PlatformCoreDataKeys.CONTEXT_COMPONENT.getData(context), Point(0, 0))
