/*
 * A point sent as two ints, x then y. read and write must keep that order, and the data class
 * compares points by both values.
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
 * A position of a remote component, in pixels.
 */
data class LxPoint(val x: Int, val y: Int) : IPrintable {
    companion object : IMarshaller<LxPoint> {
        override val _type: KClass<LxPoint> = LxPoint::class
        override val id: RdId = RdId.Null.mix("LxPoint")

        /**
         * Example: a buffer holding 10 then 20 reads as LxPoint(x = 10, y = 20); swapping the two
         * reads would give (20, 10).
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxPoint {
            val x = buffer.readInt()
            val y = buffer.readInt()
            return LxPoint(x, y)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxPoint) {
            buffer.writeInt(value.x)
            buffer.writeInt(value.y)
        }
    }

    /**
     * Prints both values as plain numbers.
     */
    override fun print(printer: PrettyPrinter) {
        printer.print("LxPoint(x = $x, y = $y)")
    }
}
