/*
 * Keeps a local component whose subtype this side cannot decode. Its bounds and visibility stay
 * live, and the remaining bytes are held as received. LxLocalComponent.readUnknownInstance creates
 * it with the id it read. This marshaller writes the same fields back in the same order, followed
 * by the held bytes.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * Holds a local component of a subtype this side does not know: the known fields, then the type id
 * and the remaining bytes, written back unchanged.
 */
class LxLocalComponent_Unknown(
    _bounds: RdOptionalProperty<LxRect>,
    _visible: RdOptionalProperty<Boolean>,
    override val unknownId: RdId,
    val unknownBytes: ByteArray
) : LxLocalComponent(_bounds, _visible), IUnknownInstance {
    companion object : IMarshaller<LxLocalComponent_Unknown> {
        override val _type: KClass<LxLocalComponent_Unknown> = LxLocalComponent_Unknown::class
        override val id: RdId = RdId.Null.mix("LxLocalComponent_Unknown")

        /**
         * Throws if called: these instances are only built through the base type's
         * readUnknownInstance.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxLocalComponent_Unknown =
            throw NotImplementedError("Unknown instances should not be read via serializer")

        /**
         * Writes id, bounds and visibility in the order readUnknownInstance read them, then the
         * held bytes raw. The object therefore goes back out with the same layout and length it
         * came in with.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxLocalComponent_Unknown) {
            value.rdid.write(buffer)
            RdOptionalProperty.write(ctx, buffer, value._bounds)
            RdOptionalProperty.write(ctx, buffer, value._visible)
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
    }

    override fun print(printer: PrettyPrinter) {
        printer.println("LxLocalComponent_Unknown (")
        printer.indent {
            print("bounds = "); _bounds.print(printer); println()
            print("visible = "); _visible.print(printer); println()
        }
        printer.print(")")
    }

    /**
     * bounds and visible are cloned. unknownId and unknownBytes are passed as the same objects, so
     * the clone shares the byte array.
     */
    override fun deepClone(): LxLocalComponent_Unknown =
        LxLocalComponent_Unknown(_bounds.deepClonePolymorphic(), _visible.deepClonePolymorphic(), unknownId, unknownBytes)
}
