// Stand-in for the remote UI framework: how a control shows a failed validation.
package com.jetbrains.ide.model.uiautomation

enum class ValidationStyle { Icon, Border }
