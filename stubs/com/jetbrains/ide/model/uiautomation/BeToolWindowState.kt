// Stand-in for the remote UI framework: whether a client shows a tool window, and whether it is the active one.
package com.jetbrains.ide.model.uiautomation

enum class BeToolWindowState { Hidden, Visible, Active }
