// Stand-in for the remote UI framework: the font styles of a label.
package com.jetbrains.ide.model.uiautomation

enum class BeFontStyle { NORMAL, BOLD, ITALIC, MONOSPACE }
