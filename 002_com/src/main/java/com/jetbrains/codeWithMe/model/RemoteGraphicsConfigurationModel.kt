/*
 * Carries a screen's bounds and scale factor over the rd protocol. The companion marshaller writes
 * the bounds through LxRect's own marshaller and then the scale as a double, and read takes them
 * back in that same order, so the two methods must change together. The type id is mixed from the
 * class name into RdId.Null, so renaming that string changes the id on the wire.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.ide.model.LxRect
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The screen a frontend component is shown on: its bounds and its scale factor.
 */
data class RemoteGraphicsConfigurationModel(val bounds: LxRect, val scale: Double) : IPrintable {
    companion object : IMarshaller<RemoteGraphicsConfigurationModel> {
        override val _type: KClass<RemoteGraphicsConfigurationModel> = RemoteGraphicsConfigurationModel::class
        override val id: RdId = RdId.Null.mix("RemoteGraphicsConfigurationModel")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RemoteGraphicsConfigurationModel {
            val bounds = LxRect.read(ctx, buffer)
            val scale = buffer.readDouble()
            return RemoteGraphicsConfigurationModel(bounds, scale)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RemoteGraphicsConfigurationModel) {
            LxRect.write(ctx, buffer, value.bounds)
            buffer.writeDouble(value.scale)
        }
    }

    /**
     * Prints the bounds through their own print rather than through toString.
     */
    override fun print(printer: PrettyPrinter) {
        printer.print("RemoteGraphicsConfigurationModel(bounds = ")
        bounds.print(printer)
        printer.print(", scale = $scale)")
    }
}
