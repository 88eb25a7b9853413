// Stand-in for the remote UI framework: a label, plain or styled.
package com.jetbrains.ide.model.uiautomation

class BeLabel(val text: RichTextModel) : BeControl()
