// Stand-in for the remote UI framework: a border that draws nothing.
package com.jetbrains.ide.model.uiautomation

class BeEmptyBorder : BeBorder()
