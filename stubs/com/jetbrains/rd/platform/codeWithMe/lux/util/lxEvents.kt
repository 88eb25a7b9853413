// Stand-in for the remote-development platform: a client's remote-UI events as AWT events of a window.
package com.jetbrains.rd.platform.codeWithMe.lux.util

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.ide.model.LxWindowRef
import java.awt.AWTEvent
import java.awt.Component
import java.awt.Window
import java.awt.event.InputMethodEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import java.awt.font.TextHitInfo
import java.text.AttributedString

/** A key event goes to the window's focus owner, else to the window. */
fun fromLx(event: LxKeyEvent, clientId: ClientId, target: Window): AWTEvent? =
  KeyEvent(target.focusOwner ?: target, event.eventId, System.currentTimeMillis(), event.modifiers, event.keyCode, event.keyChar)

/** A mouse event goes to the deepest component under it ([toWindow]: to the window itself). */
fun fromLx(event: LxMouseEventBase, clientId: ClientId, target: Window, toWindow: Boolean, refEvent: MouseEvent?): AWTEvent? {
  val source: Component = if (toWindow) target else deepestComponentAt(target, event.x, event.y)
  val point = if (source === target) java.awt.Point(event.x, event.y)
              else javax.swing.SwingUtilities.convertPoint(target, event.x, event.y, source)
  return MouseEvent(source, event.eventId, refEvent?.`when` ?: System.currentTimeMillis(), event.modifiers,
                    point.x, point.y, event.clickCount, false, event.button)
}

/** Input method text goes to the window's focus owner, else to the window. */
fun fromLx(event: LxInputMethodEvent, clientId: ClientId, target: Window): AWTEvent? {
  val text = if (event.text.isEmpty()) null else AttributedString(event.text).iterator
  return InputMethodEvent(target.focusOwner ?: target, event.eventId, text, event.committedCharacterCount,
                          TextHitInfo.leading(0), null)
}

/** A window event of [target]; [resolveOpposite] finds the window the event names as the other one. */
fun fromLx(event: LxWindowEvent, clientId: ClientId, target: Window, resolveOpposite: (LxWindowRef?) -> Window?): AWTEvent? =
  WindowEvent(target, event.eventId, resolveOpposite(event.opposite))

private fun deepestComponentAt(window: Window, x: Int, y: Int): Component =
  javax.swing.SwingUtilities.getDeepestComponentAt(window, x, y) ?: window
