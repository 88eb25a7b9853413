// Stand-in for the remote UI framework: a panel that scrolls its content.
package com.jetbrains.ide.model.uiautomation

class BeScrollablePanel(val content: BeControl, val verticalScrolling: BeScrollbarPolicy) : BeControl()
