// Stand-in for the remote UI framework: a label, plain or styled.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeLabel(val isHtml: Boolean) : BeAbstractText() {
  val text: IProperty<String> = Property("")
  val richText: IProperty<RichTextModel?> = Property(null)

  constructor(text: RichTextModel) : this(false) {
    this.text.set(text.text)
    this.richText.set(text)
  }
}
