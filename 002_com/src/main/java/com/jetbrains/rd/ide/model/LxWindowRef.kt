package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

/**
 * A reference to the window that owns a remote window; each kind of window is a subtype.
 * A subtype this side does not know is read as [LxWindowRef_Unknown].
 */
abstract class LxWindowRef : IPrintable {
    companion object : IAbstractDeclaration<LxWindowRef> {
        /**
         * No fields are shared by all subtypes, so all size bytes become the unknown instance's
         * content.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxWindowRef =
            LxWindowRef_Unknown(unknownId, readUnknownBytes(buffer, size))
    }
}
