// Stand-in for the host platform: what is under the mouse for a ctrl-click: the ranges to underline and the hint.
package com.intellij.codeInsight.navigation

import com.intellij.openapi.util.TextRange

interface CtrlMouseData {
  val ranges: List<TextRange>
  val hintText: String?
}
