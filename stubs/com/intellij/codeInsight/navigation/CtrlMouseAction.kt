// Stand-in for the host platform: what a ctrl-click (or its variants) over code goes to.
package com.intellij.codeInsight.navigation

enum class CtrlMouseAction { DECLARATION, TYPE_DECLARATION, IMPLEMENTATION }
