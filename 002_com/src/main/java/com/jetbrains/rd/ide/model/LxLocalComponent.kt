/*
 * Base for local components. It holds bounds and visibility as optional reactive properties and
 * registers both as bindable children, so they bind together with the component. It exposes them
 * through read/write views. The companion reads a subtype this side does not know by taking the id
 * and the known fields, then keeping the rest of the object's bytes.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.reactive.IOptProperty

/**
 * A component that the frontend shows with a local Swing component inside a remote panel, at the
 * bounds and visibility the backend sets. A subtype this side does not know is read as [LxLocalComponent_Unknown].
 */
abstract class LxLocalComponent(
    protected val _bounds: RdOptionalProperty<LxRect>,
    protected val _visible: RdOptionalProperty<Boolean>
) : RdBindableBase() {
    companion object : IAbstractDeclaration<LxLocalComponent> {
        /**
         * size counts the whole object from where reading starts. Example: the object starts at
         * 100 with size 40, and the known fields end at 124, so 100 + 40 - 124 = 16 bytes are
         * kept. The id read first is set on the result.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxLocalComponent {
            val objectStartPosition = buffer.position
            val _id = RdId.read(buffer)
            val _bounds = RdOptionalProperty.read(ctx, buffer, LxRect)
            val _visible = RdOptionalProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            return LxLocalComponent_Unknown(_bounds, _visible, unknownId, unknownBytes).withId(_id)
        }
    }

    val bounds: IOptProperty<LxRect> get() = _bounds
    val visible: IOptProperty<Boolean> get() = _visible

    /**
     * Registering here, in the base, binds each subtype's bounds and visibility along with the
     * component under these two names.
     */
    init {
        bindableChildren.add("bounds" to _bounds)
        bindableChildren.add("visible" to _visible)
    }

    /**
     * Creates new properties with no value, using the same marshallers that readUnknownInstance
     * uses for these fields.
     */
    constructor() : this(RdOptionalProperty(LxRect), RdOptionalProperty(FrameworkMarshallers.Bool))

    abstract override fun deepClone(): LxLocalComponent
}
