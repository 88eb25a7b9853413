// Stand-in for the remote UI framework: building controls. A text box and its property follow each other; a
// validation rule checks each text the box gets.
@file:JvmName("ControlsKt")
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeIcon
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.RichTextModel
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMargins
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import javax.swing.Icon

fun horizontalGrid(build: BeGrid.() -> Unit): BeGrid = BeGrid().apply(build)

/** Puts [control] in [grid] in place of what it held. */
fun setElement(grid: BeGrid, control: BeControl) {
  grid.items.clear()
  grid.items.add(control)
}

fun icon(lifetime: Lifetime, icon: IPropertyView<Icon?>): BeIcon = BeIcon(icon)

fun label(text: String): BeLabel = BeLabel(RichTextModel(text, SimpleTextAttributes.REGULAR_ATTRIBUTES))

@JvmName("labelOf")
fun String.label(): BeLabel = label(this)

fun richText(text: RichTextModel): BeLabel = BeLabel(text)

fun textBox(property: IProperty<String>, lifetime: Lifetime): BeTextBox {
  val text = Property(property.value)
  property.advise(lifetime) { text.value = it }
  text.advise(lifetime) { property.value = it }
  return BeTextBox(text)
}

/**
 * Margins are dropped in this stub and the control comes back unchanged, unlike the real
 * framework, which applies them to the control.
 */
fun <T : BeControl> T.withMargin(margins: BeMargins): T = this

fun BeTextBox.withValidationRule(lifetime: Lifetime, rule: (String) -> ValidationCheckResult): BeTextBox = apply {
  text.advise(lifetime) { value ->
    val check = rule(value)
    validationResult.value = ValidationResult(check.states, check.message)
  }
}
