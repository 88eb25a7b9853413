package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.string.PrettyPrinter

/** A mouse event sent to a remote window: its AWT event id, where it is in the window, modifiers, button and clicks. */
abstract class LxMouseEventBase(
  val eventId: Int,
  val x: Int,
  val y: Int,
  val modifiers: Int,
  val button: Int,
  val clickCount: Int
) : LxEvent() {
  override fun print(printer: PrettyPrinter) {
    printer.print("${javaClass.simpleName}(eventId = $eventId, x = $x, y = $y, modifiers = $modifiers, button = $button, clickCount = $clickCount)")
  }
}

/**
 * Text typed through a client's input method: the text (its first [committedCharacterCount] characters committed),
 * and whether the character before the caret is to be selected first (the input method replaces it).
 */
data class LxInputMethodEvent(
  val eventId: Int,
  val text: String,
  val committedCharacterCount: Int,
  val selectPreviousCharacter: Boolean
) : LxEvent() {
  override fun print(printer: PrettyPrinter) {
    printer.print("LxInputMethodEvent(eventId = $eventId, text = $text, committedCharacterCount = $committedCharacterCount, selectPreviousCharacter = $selectPreviousCharacter)")
  }
}

/** A window event of a remote window: its AWT event id and the other window of a focus or activation change. */
data class LxWindowEvent(val eventId: Int, val opposite: LxWindowRef?) : LxEvent() {
  override fun print(printer: PrettyPrinter) {
    printer.print("LxWindowEvent(eventId = $eventId, opposite = $opposite)")
  }
}

/** The IDE's main frame. */
class LxIdeFrameRef : LxWindowRef() {
  override fun print(printer: PrettyPrinter) {
    printer.print("LxIdeFrameRef")
  }
}

/** A window of the client's own that the remote UI does not show. */
class LxNonLuxWindowRef : LxWindowRef() {
  override fun print(printer: PrettyPrinter) {
    printer.print("LxNonLuxWindowRef")
  }
}

/** A window shown through the remote UI, by its adapter's id. */
data class LxLuxWindowRef(val id: Int) : LxWindowRef() {
  override fun print(printer: PrettyPrinter) {
    printer.print("LxLuxWindowRef(id = $id)")
  }
}

/** A popup shown to the client as a remote-UI popup, by its id. */
data class LxPopupWindowRef(val id: Int) : LxWindowRef() {
  override fun print(printer: PrettyPrinter) {
    printer.print("LxPopupWindowRef(id = $id)")
  }
}
