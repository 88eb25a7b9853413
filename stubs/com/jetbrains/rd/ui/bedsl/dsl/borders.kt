// Stand-in for the remote UI framework: borders and splitters (no screen here: borders are dropped like other styling).
@file:JvmName("BordersKt")
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeBorder
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSplitter

fun <T : BeControl> T.withBorder(border: BeBorder): T = this

fun splitter(first: BeControl, second: BeControl, isVertical: Boolean, proportion: Float): BeControl =
  BeSplitter(first, second, isVertical, proportion)
