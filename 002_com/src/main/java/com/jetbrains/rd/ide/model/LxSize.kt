/*
 * A size sent as two ints, width then height. read and write must keep that order, and the data
 * class compares sizes by both values.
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
 * Width and height of a remote component, in pixels.
 */
data class LxSize(val width: Int, val height: Int) : IPrintable {
    companion object : IMarshaller<LxSize> {
        override val _type: KClass<LxSize> = LxSize::class
        override val id: RdId = RdId.Null.mix("LxSize")

        /**
         * Example: ints 800 and 600 read as width 800, height 600. No check is made on negative or
         * zero values.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxSize {
            val width = buffer.readInt()
            val height = buffer.readInt()
            return LxSize(width, height)
        }

        /**
         * Mirrors read, so writing and reading back gives an equal LxSize.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxSize) {
            buffer.writeInt(value.width)
            buffer.writeInt(value.height)
        }
    }

    override fun print(printer: PrettyPrinter) {
        printer.print("LxSize(width = $width, height = $height)")
    }
}
