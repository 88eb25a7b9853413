/*
 * A rectangle sent as four ints in the order x, y, width, height. read and write must keep that
 * order. The data class compares rectangles by all four values.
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
 * Bounds of a remote component or local component, in pixels.
 */
data class LxRect(val x: Int, val y: Int, val width: Int, val height: Int) : IPrintable {
    companion object : IMarshaller<LxRect> {
        override val _type: KClass<LxRect> = LxRect::class
        override val id: RdId = RdId.Null.mix("LxRect")

        /**
         * Example: ints 0, 0, 800, 600 read as x 0, y 0, width 800, height 600. Nothing here
         * checks that width or height is not negative.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxRect {
            val x = buffer.readInt()
            val y = buffer.readInt()
            val width = buffer.readInt()
            val height = buffer.readInt()
            return LxRect(x, y, width, height)
        }

        /**
         * Writes in the same order that read takes, so a value written and read back is equal to
         * the original.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxRect) {
            buffer.writeInt(value.x)
            buffer.writeInt(value.y)
            buffer.writeInt(value.width)
            buffer.writeInt(value.height)
        }
    }

    override fun print(printer: PrettyPrinter) {
        printer.print("LxRect(x = $x, y = $y, width = $width, height = $height)")
    }
}
