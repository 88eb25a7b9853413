package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/** A mouse event sent to a remote window: its AWT event id, where it is in the window, modifiers, button and clicks. */
open class LxMouseEventBase(
  val eventId: Int,
  val x: Int,
  val y: Int,
  val modifiers: Int,
  val button: Int,
  val clickCount: Int
) : LxEvent() {
  /**
   * On the wire this is six ints in constructor order, and read and write must keep that order.
   */
  companion object : IMarshaller<LxMouseEventBase> {
    override val _type: KClass<LxMouseEventBase> = LxMouseEventBase::class
    /**
     * The id is mixed from this string, so renaming it changes the id the other side must match.
     */
    override val id: RdId = RdId.Null.mix("LxMouseEventBase")

    /**
     * Arguments are evaluated left to right, so the six reads fill eventId, x, y, modifiers,
     * button and clickCount in that order. This always builds the base class, never a subclass.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxMouseEventBase =
      LxMouseEventBase(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt())

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxMouseEventBase) {
      // The array lists the fields in the order read expects. A new field goes in here and in read
      // at the same place.
      for (field in intArrayOf(value.eventId, value.x, value.y, value.modifiers, value.button, value.clickCount)) buffer.writeInt(field)
    }
  }

  override fun print(printer: PrettyPrinter) {
    // The runtime class name is used, so a subclass prints under its own name.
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
  /**
   * On the wire this is eventId, text, committedCharacterCount, selectPreviousCharacter, in that
   * order for both read and write.
   */
  companion object : IMarshaller<LxInputMethodEvent> {
    override val _type: KClass<LxInputMethodEvent> = LxInputMethodEvent::class
    override val id: RdId = RdId.Null.mix("LxInputMethodEvent")

    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxInputMethodEvent =
      LxInputMethodEvent(buffer.readInt(), buffer.readString(), buffer.readInt(), buffer.readBoolean())

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxInputMethodEvent) {
      buffer.writeInt(value.eventId)
      buffer.writeString(value.text)
      buffer.writeInt(value.committedCharacterCount)
      buffer.writeBoolean(value.selectPreviousCharacter)
    }
  }

  override fun print(printer: PrettyPrinter) {
    printer.print("LxInputMethodEvent(eventId = $eventId, text = $text, committedCharacterCount = $committedCharacterCount, selectPreviousCharacter = $selectPreviousCharacter)")
  }
}

/** A window event of a remote window: its AWT event id and the other window of a focus or activation change. */
data class LxWindowEvent(val eventId: Int, val opposite: LxWindowRef?) : LxEvent() {
  companion object : IMarshaller<LxWindowEvent> {
    override val _type: KClass<LxWindowEvent> = LxWindowEvent::class
    override val id: RdId = RdId.Null.mix("LxWindowEvent")

    /**
     * The other window sits behind a null marker and is written polymorphically. The receiver thus
     * learns which kind of window ref it is, and null stays null.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxWindowEvent =
      LxWindowEvent(buffer.readInt(), buffer.readNullable { ctx.serializers.readPolymorphic(ctx, buffer, LxWindowRef) })

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxWindowEvent) {
      buffer.writeInt(value.eventId)
      buffer.writeNullable(value.opposite) { ctx.serializers.writePolymorphic(ctx, buffer, it) }
    }
  }

  override fun print(printer: PrettyPrinter) {
    printer.print("LxWindowEvent(eventId = $eventId, opposite = $opposite)")
  }
}

/** The IDE's main frame. */
class LxIdeFrameRef : LxWindowRef() {
  companion object : IMarshaller<LxIdeFrameRef> {
    override val _type: KClass<LxIdeFrameRef> = LxIdeFrameRef::class
    override val id: RdId = RdId.Null.mix("LxIdeFrameRef")

    /**
     * This ref has no fields, so its type alone identifies it, and each read makes a new instance.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxIdeFrameRef = LxIdeFrameRef()

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxIdeFrameRef) {}
  }

  override fun print(printer: PrettyPrinter) {
    printer.print("LxIdeFrameRef")
  }
}

/** A window of the client's own that the remote UI does not show. */
class LxNonLuxWindowRef : LxWindowRef() {
  companion object : IMarshaller<LxNonLuxWindowRef> {
    override val _type: KClass<LxNonLuxWindowRef> = LxNonLuxWindowRef::class
    override val id: RdId = RdId.Null.mix("LxNonLuxWindowRef")

    /**
     * This ref has no fields, so its type alone identifies it, and each read makes a new instance.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxNonLuxWindowRef = LxNonLuxWindowRef()

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxNonLuxWindowRef) {}
  }

  override fun print(printer: PrettyPrinter) {
    printer.print("LxNonLuxWindowRef")
  }
}

/** A window shown through the remote UI, by its adapter's id. */
data class LxLuxWindowRef(val id: Int) : LxWindowRef() {
  companion object : IMarshaller<LxLuxWindowRef> {
    override val _type: KClass<LxLuxWindowRef> = LxLuxWindowRef::class
    override val id: RdId = RdId.Null.mix("LxLuxWindowRef")

    /**
     * Inside this companion, a bare `id` is the marshaller's RdId; the window's number is reached
     * only as `value.id`.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxLuxWindowRef = LxLuxWindowRef(buffer.readInt())

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxLuxWindowRef) = buffer.writeInt(value.id)
  }

  override fun print(printer: PrettyPrinter) {
    printer.print("LxLuxWindowRef(id = $id)")
  }
}

/** A popup shown to the client as a remote-UI popup, by its id. */
data class LxPopupWindowRef(val id: Int) : LxWindowRef() {
  companion object : IMarshaller<LxPopupWindowRef> {
    override val _type: KClass<LxPopupWindowRef> = LxPopupWindowRef::class
    override val id: RdId = RdId.Null.mix("LxPopupWindowRef")

    /**
     * A single int on the wire, the popup's id; as above, a bare `id` here is the marshaller's
     * RdId.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxPopupWindowRef = LxPopupWindowRef(buffer.readInt())

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxPopupWindowRef) = buffer.writeInt(value.id)
  }

  override fun print(printer: PrettyPrinter) {
    printer.print("LxPopupWindowRef(id = $id)")
  }
}
