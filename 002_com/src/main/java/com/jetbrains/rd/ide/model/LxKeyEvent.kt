/*
 * A key event value that travels as four fields in a fixed order: event id, key code, key char and
 * modifiers. read and write must keep that order. As a data class, it gets equality and hashing
 * from those four fields.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * A key event: its AWT event id, key code, key char and modifier mask.
 */
data class LxKeyEvent(val eventId: Int, val keyCode: Int, val keyChar: Char, val modifiers: Int) : LxEvent() {
    companion object : IMarshaller<LxKeyEvent> {
        override val _type: KClass<LxKeyEvent> = LxKeyEvent::class
        override val id: RdId = RdId.Null.mix("LxKeyEvent")

        /**
         * Reads int, int, char, int. Changing the order on only one side would shift every field
         * after the change.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxKeyEvent {
            val eventId = buffer.readInt()
            val keyCode = buffer.readInt()
            val keyChar = buffer.readChar()
            val modifiers = buffer.readInt()
            return LxKeyEvent(eventId, keyCode, keyChar, modifiers)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxKeyEvent) {
            buffer.writeInt(value.eventId)
            buffer.writeInt(value.keyCode)
            buffer.writeChar(value.keyChar)
            buffer.writeInt(value.modifiers)
        }
    }

    override fun print(printer: PrettyPrinter) {
        // keyChar is printed by its numeric code, so 'a' shows as 97 and control characters stay
        // readable.
        printer.print("LxKeyEvent(eventId = $eventId, keyCode = $keyCode, keyChar = ${keyChar.code}, modifiers = $modifiers)")
    }
}
