package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

/**
 * An input or window event sent to a remote component; each kind of event is a subtype.
 * A subtype this side does not know is read as [LxEvent_Unknown].
 */
abstract class LxEvent : IPrintable {
    companion object : IAbstractDeclaration<LxEvent> {
        /**
         * An unknown event is kept whole as raw bytes, with no known fields to read.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxEvent =
            LxEvent_Unknown(unknownId, readUnknownBytes(buffer, size))
    }
}
