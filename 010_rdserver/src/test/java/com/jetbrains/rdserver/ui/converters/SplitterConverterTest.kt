/*
 * Checks how Swing splitters become client controls. createSplitter returns the one present side
 * itself, or a BeSplitter when both sides exist. toBeModelIfVisible gives null for hidden
 * components and for NullableComponent ones that report null. For a remote session, the converter
 * registry picks SplitterConverter, whose result carries both converted sides, the orientation and
 * the proportion. It follows the enabled state only until its lifetime ends, handles JBSplitter
 * too, and falls back to a lone side or an empty hidden control.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.LocalAppSession
import com.intellij.openapi.ui.NullableComponent
import com.intellij.openapi.ui.Splitter
import com.intellij.ui.JBSplitter
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeSplitter
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JLabel
import javax.swing.JPanel

class SplitterConverterTest {
  @Test
  fun `a splitter is made of two shown sides, one side stands alone, hidden or null components give none`() {
    ApplicationImpl.boot()
    val first = BeControl()
    val second = BeControl()
    // With one side null, the other control is returned as the same instance, not wrapped;
    // orientation and proportion then play no part.
    assertSame(first, createSplitter(first, null, isVertical = false, proportion = 0.5f))
    assertSame(second, createSplitter(null, second, isVertical = true, proportion = 0.3f))
    assertInstanceOf(BeSplitter::class.java, createSplitter(first, second, isVertical = false, proportion = 0.5f))

    val options = TrackOptions(LocalAppSession)
    val label = JLabel("Name")
    assertInstanceOf(BeLabel::class.java, label.toBeModelIfVisible(options, Lifetime.Eternal))
    label.isVisible = false
    assertNull(label.toBeModelIfVisible(options, Lifetime.Eternal))
    // Shown and visible, yet isNull() is true, so it converts to nothing.
    val empty = object : JPanel(), NullableComponent {
      override fun isNull() = true
    }
    assertNull(empty.toBeModelIfVisible(options, Lifetime.Eternal))
  }

  /**
   * Runs each queued action at once on the caller's thread, so the protocol needs no event loop.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  /**
   * Reads a converted side as a label; any other control type would throw ClassCastException.
   */
  private fun text(control: BeControl): String = (control as BeLabel).text.value

  @Test
  fun `a splitter converted for a client keeps both sides, its orientation and proportion, through the registered converter`() {
    ApplicationImpl.boot()
    val session = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val options = TrackOptions(session)
    // A lifetime that can be ended below, to check that tracking of the enabled state stops with
    // it.
    val lifetime = LifetimeDefinition()
    val splitter = Splitter(true, 0.3f)
    val first = JLabel("Files")
    val second = JLabel("Preview")
    splitter.firstComponent = first
    splitter.secondComponent = second
    assertInstanceOf(SplitterConverter::class.java, RdConverter.forComponent(splitter))

    val control = assertInstanceOf(BeSplitter::class.java, toBeModel(splitter, options, lifetime))
    assertEquals("Files", text(control.first))
    assertEquals("Preview", text(control.second))
    assertTrue(control.isVertical)
    // The value is compared exactly, so it must reach the control unchanged.
    assertEquals(0.3f, control.proportion)
    // the client's splitter follows the component's enabled state while the lifetime lasts
    splitter.isEnabled = false
    assertFalse(control.enabled.value)
    lifetime.terminate()
    splitter.isEnabled = true
    // After termination the change back to true is no longer copied to the control.
    assertFalse(control.enabled.value)

    // a splitter of the platform's look is a splitter too
    val platform = JBSplitter(false, 0.5f).apply { firstComponent = JLabel("Left"); secondComponent = JLabel("Right") }
    val converted = assertInstanceOf(BeSplitter::class.java, toBeModel(platform, options, Lifetime.Eternal))
    assertEquals(listOf("Left", "Right"), listOf(text(converted.first), text(converted.second)))
    assertFalse(converted.isVertical)

    // a hidden side leaves the other alone; with neither, an empty hidden control
    second.isVisible = false
    // With the second side hidden, the result is the first side's label itself rather than a
    // splitter.
    assertEquals("Files", text(toBeModel(splitter, options, Lifetime.Eternal)))
    splitter.firstComponent = null
    val empty = toBeModel(splitter, options, Lifetime.Eternal)
    // The class is compared exactly, so a subclass such as BeLabel or BeSplitter would fail.
    assertEquals(BeControl::class.java, empty.javaClass)
    assertEquals(ControlVisibility.Hidden, empty.visible.value)
  }
}
