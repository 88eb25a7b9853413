package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.LocalAppSession
import com.intellij.openapi.ui.NullableComponent
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeSplitter
import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import javax.swing.JLabel
import javax.swing.JPanel

class SplitterConverterTest {
  @Test
  fun `a splitter is made of two shown sides, one side stands alone, hidden or null components give none`() {
    ApplicationImpl.boot()
    val first = BeControl()
    val second = BeControl()
    assertSame(first, createSplitter(first, null, isVertical = false, proportion = 0.5f))
    assertSame(second, createSplitter(null, second, isVertical = true, proportion = 0.3f))
    assertInstanceOf(BeSplitter::class.java, createSplitter(first, second, isVertical = false, proportion = 0.5f))

    val options = TrackOptions(LocalAppSession)
    val label = JLabel("Name")
    assertInstanceOf(BeLabel::class.java, label.toBeModelIfVisible(options, Lifetime.Eternal))
    label.isVisible = false
    assertNull(label.toBeModelIfVisible(options, Lifetime.Eternal))
    val empty = object : JPanel(), NullableComponent {
      override fun isNull() = true
    }
    assertNull(empty.toBeModelIfVisible(options, Lifetime.Eternal))
  }
}
