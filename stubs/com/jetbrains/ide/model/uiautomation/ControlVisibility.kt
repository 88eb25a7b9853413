// Stand-in for the remote UI framework: how a control is shown: visible, hidden (keeping its place) or collapsed.
package com.jetbrains.ide.model.uiautomation

enum class ControlVisibility { Visible, Hidden, Collapsed }
