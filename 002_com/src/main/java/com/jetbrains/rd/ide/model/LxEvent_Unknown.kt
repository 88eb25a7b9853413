/*
 * Keeps an event whose subtype this side cannot decode, holding its type id and raw bytes.
 * LxEvent.readUnknownInstance creates it, and this marshaller writes the bytes back unchanged.
 * Equality and hashing use the id and the byte content rather than the array reference.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * Holds a LxEvent of a subtype this side does not know: its type id and its bytes, written back unchanged.
 */
class LxEvent_Unknown(override val unknownId: RdId, val unknownBytes: ByteArray) : LxEvent(), IUnknownInstance {
    companion object : IMarshaller<LxEvent_Unknown> {
        override val _type: KClass<LxEvent_Unknown> = LxEvent_Unknown::class
        override val id: RdId = RdId.Null.mix("LxEvent_Unknown")

        /**
         * Throws if called: events of unknown subtype are only built by the base type's
         * readUnknownInstance.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxEvent_Unknown =
            throw NotImplementedError("Unknown instances should not be read via serializer")

        /**
         * Writes the held bytes raw. The type id is not part of what this writes.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxEvent_Unknown) =
            buffer.writeByteArrayRaw(value.unknownBytes)
    }

    override fun equals(other: Any?) =
        other is LxEvent_Unknown && unknownId == other.unknownId && unknownBytes.contentEquals(other.unknownBytes)

    /**
     * Matches equals: equal ids and equal byte content give the same hash, even for two distinct
     * arrays.
     */
    override fun hashCode() = unknownId.hashCode() * 31 + unknownBytes.contentHashCode()

    override fun print(printer: PrettyPrinter) {
        printer.print("LxEvent_Unknown(unknownId = $unknownId, ${unknownBytes.size} bytes)")
    }
}
