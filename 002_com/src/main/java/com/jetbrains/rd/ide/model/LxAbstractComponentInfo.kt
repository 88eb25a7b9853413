package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

/**
 * What a remote component is, beyond its geometry; each kind of component describes itself in a subtype.
 * A subtype this side does not know is read as [LxAbstractComponentInfo_Unknown].
 */
abstract class LxAbstractComponentInfo : IPrintable {
    companion object : IAbstractDeclaration<LxAbstractComponentInfo> {
        /**
         * Nothing in the payload is parsed; all size bytes are kept so they can be written back
         * unchanged.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxAbstractComponentInfo =
            LxAbstractComponentInfo_Unknown(unknownId, readUnknownBytes(buffer, size))
    }
}
