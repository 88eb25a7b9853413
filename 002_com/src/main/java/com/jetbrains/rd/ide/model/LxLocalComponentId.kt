/*
 * A key for local components in their panel's map. It is a single int on the wire, and as a data
 * class two keys with the same number are equal and hash the same.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * Key of a local component inside its panel's component map.
 */
data class LxLocalComponentId(val id: Int) : IPrintable {
    companion object : IMarshaller<LxLocalComponentId> {
        override val _type: KClass<LxLocalComponentId> = LxLocalComponentId::class
        /**
         * This is the marshaller's type id, mixed from a fixed string; it is not the int key held
         * by each instance.
         */
        override val id: RdId = RdId.Null.mix("LxLocalComponentId")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxLocalComponentId = LxLocalComponentId(buffer.readInt())

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxLocalComponentId) = buffer.writeInt(value.id)
    }

    override fun print(printer: PrettyPrinter) {
        printer.print("LxLocalComponentId($id)")
    }
}
