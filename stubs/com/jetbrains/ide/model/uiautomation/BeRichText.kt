// Stand-in for the remote UI framework: styled text.
package com.jetbrains.ide.model.uiautomation

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeRichText : BeAbstractText() {
  val text: IProperty<RichTextModel> = Property(RichTextModel("", SimpleTextAttributes.REGULAR_ATTRIBUTES))
}
