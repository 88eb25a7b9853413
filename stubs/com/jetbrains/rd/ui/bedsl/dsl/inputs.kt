// Stand-in for the remote UI framework: check boxes, combo boxes, labels bound to properties, and control styling
// (kept by nothing here: there is no screen).
@file:JvmName("InputsKt")
package com.jetbrains.rd.ui.bedsl.dsl

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.RichTextModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView

fun checkbox(text: String, property: IProperty<Boolean>, lifetime: Lifetime): BeCheckbox = BeCheckbox(text, property)

/** A combo box of [values] shown by [render]; the chosen one and [property] follow each other. */
fun <T> combobox(property: IProperty<T>, lifetime: Lifetime, values: List<T>, render: (T) -> BeControl): BeComboBox {
  val comboBox = BeComboBox(values.map(render))
  property.advise(lifetime) { comboBox.selectedIndex.set(values.indexOf(it)) }
  comboBox.selectedIndex.advise(lifetime) { if (it in values.indices) property.set(values[it]) }
  return comboBox
}

/** A combo box of [values] shown by [present], [selected] chosen; [onSelected] hears each value the client chooses. */
fun <T> combobox(lifetime: Lifetime, values: List<T>, selected: T, id: String, onSelected: (T) -> Unit, present: (T) -> BeControl): BeComboBox {
  val comboBox = BeComboBox(values.map(present))
  comboBox.selectedIndex.set(values.indexOf(selected))
  comboBox.selectedIndex.change.advise(lifetime) { if (it in values.indices) onSelected(values[it]) }
  return comboBox
}

/** A label showing the property's text as it is now. */
fun label(text: IPropertyView<String>, lifetime: Lifetime): BeLabel = BeLabel(RichTextModel(text.value, SimpleTextAttributes.REGULAR_ATTRIBUTES))

fun <T : BeControl> T.withMargin(left: Int, top: Int = 0, right: Int = 0, bottom: Int = 0): T = this

fun <T : BeControl> T.withCustomTextStyle(style: BeFontStyle): T = this

fun <T : BeControl> T.withMinSize(width: Int): T = this

fun <T : BeControl> T.withMaxSize(width: Int): T = this

fun <T : BeControl> T.withMaxSize(width: Int, height: Int): T = this

fun <T : BeControl> T.withMinSize(width: Int, height: Int): T = this

fun <T : BeControl> T.withPreferredSize(width: Int, height: Int): T = this
