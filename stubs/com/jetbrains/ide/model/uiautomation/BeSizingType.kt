// Stand-in for the remote UI framework: how a grid cell sizes: to its content or to the room left.
package com.jetbrains.ide.model.uiautomation

enum class BeSizingType { Fit, Fill }
