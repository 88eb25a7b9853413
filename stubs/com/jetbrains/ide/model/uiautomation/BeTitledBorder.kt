// Stand-in for the remote UI framework: a border with a title, the title's indent and the margins outside it.
package com.jetbrains.ide.model.uiautomation

class BeTitledBorder(val title: String?, val titleIndent: Int, val outsideMargin: BeMargin) : BeBorder()
