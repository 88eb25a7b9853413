// Stand-in for the remote UI framework: the margins around a control.
package com.jetbrains.rd.ui.bedsl.dsl.util

class BeMargins(val left: Int, val top: Int, val right: Int, val bottom: Int)

object BeMarginsBuilder {
  fun margin(left: Int, top: Int, right: Int, bottom: Int): BeMargins = BeMargins(left, top, right, bottom)
}
