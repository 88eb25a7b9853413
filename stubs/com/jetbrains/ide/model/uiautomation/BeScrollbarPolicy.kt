// Stand-in for the remote UI framework: which scroll bars a panel has.
package com.jetbrains.ide.model.uiautomation

enum class BeScrollbarPolicy { NONE, VERTICAL, HORIZONTAL, BOTH }
