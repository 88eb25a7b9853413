/*
 * Keeps a cursor whose subtype this side cannot decode, holding its type id and raw bytes.
 * LxCursor.readUnknownInstance creates it, and this marshaller writes the bytes back unchanged.
 * Equality and hashing use the id and the byte content, so two copies read from identical data
 * compare equal.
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
 * Holds a LxCursor of a subtype this side does not know: its type id and its bytes, written back unchanged.
 */
class LxCursor_Unknown(override val unknownId: RdId, val unknownBytes: ByteArray) : LxCursor(), IUnknownInstance {
    companion object : IMarshaller<LxCursor_Unknown> {
        override val _type: KClass<LxCursor_Unknown> = LxCursor_Unknown::class
        override val id: RdId = RdId.Null.mix("LxCursor_Unknown")

        /**
         * Throws if called: a cursor of unknown subtype is only built by the base type's
         * readUnknownInstance.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxCursor_Unknown =
            throw NotImplementedError("Unknown instances should not be read via serializer")

        /**
         * Only the bytes are written, without the type id.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxCursor_Unknown) =
            buffer.writeByteArrayRaw(value.unknownBytes)
    }

    override fun equals(other: Any?) =
        other is LxCursor_Unknown && unknownId == other.unknownId && unknownBytes.contentEquals(other.unknownBytes)

    /**
     * Example: if unknownId hashes to 2 and the bytes' content hash is 5, the result is 2 * 31 + 5
     * = 67.
     */
    override fun hashCode() = unknownId.hashCode() * 31 + unknownBytes.contentHashCode()

    override fun print(printer: PrettyPrinter) {
        printer.print("LxCursor_Unknown(unknownId = $unknownId, ${unknownBytes.size} bytes)")
    }
}
