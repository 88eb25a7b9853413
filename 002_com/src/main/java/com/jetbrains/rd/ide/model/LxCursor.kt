package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

/**
 * The mouse cursor a remote component shows; each kind of cursor is a subtype.
 * A subtype this side does not know is read as [LxCursor_Unknown].
 */
abstract class LxCursor : IPrintable {
    companion object : IAbstractDeclaration<LxCursor> {
        /**
         * An unknown cursor is kept whole as raw bytes, with no known fields to read.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LxCursor =
            LxCursor_Unknown(unknownId, readUnknownBytes(buffer, size))
    }
}
