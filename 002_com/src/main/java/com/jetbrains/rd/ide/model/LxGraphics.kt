/*
 * A drawing surface that carries nothing on the wire but its id. read creates a new instance and
 * gives it the id taken from the buffer, and write sends that id alone.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import kotlin.reflect.KClass

/**
 * The drawing surface of a remote component; the frontend renderer binds to it by its id.
 */
class LxGraphics : RdBindableBase() {
    companion object : IMarshaller<LxGraphics> {
        override val _type: KClass<LxGraphics> = LxGraphics::class
        override val id: RdId = RdId.Null.mix("LxGraphics")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LxGraphics = LxGraphics().withId(RdId.read(buffer))

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LxGraphics) = value.rdid.write(buffer)
    }

    /**
     * The clone is a new, empty instance; the original's id is not copied to it.
     */
    override fun deepClone(): LxGraphics = LxGraphics()
}
