// Stand-in for the remote UI framework: the side of a client's frame a tool window is docked to.
package com.jetbrains.ide.model.uiautomation

enum class BeToolWindowPosition { Left, Right, Bottom, Top }
