/*
 * Carries one boolean answer over the rd protocol and is declared abstract-readable so that
 * subtypes can travel polymorphically. The companion writes and reads only the accepted flag. An
 * open class cannot be a data class, so equality, hash code and printing are written out by hand.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Whether the account service recorded an agreement acceptance.
 * A subtype this side does not know is read as this class, its own fields skipped.
 */
open class AgreementAcceptanceResultModel(val accepted: Boolean) : IPrintable {
    companion object : IMarshaller<AgreementAcceptanceResultModel>, IAbstractDeclaration<AgreementAcceptanceResultModel> {
        override val _type: KClass<AgreementAcceptanceResultModel> = AgreementAcceptanceResultModel::class
        override val id: RdId = RdId.Null.mix("AgreementAcceptanceResultModel")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): AgreementAcceptanceResultModel {
            val accepted = buffer.readBoolean()
            return AgreementAcceptanceResultModel(accepted)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: AgreementAcceptanceResultModel) {
            buffer.writeBoolean(value.accepted)
        }

        /**
         * Reads the base fields from the object's start, then sets the position to start plus
         * size, which skips whatever the unknown subtype added. With start 100 and size 12, the
         * buffer ends at 112 whatever read consumed.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): AgreementAcceptanceResultModel {
            val objectStartPosition = buffer.position
            val value = read(ctx, buffer)
            buffer.position = objectStartPosition + size
            return value
        }
    }

    /**
     * Compares runtime classes, so a subclass instance never equals a base instance with the same
     * flag.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other != null && other.javaClass == javaClass && accepted == (other as AgreementAcceptanceResultModel).accepted

    override fun hashCode(): Int = accepted.hashCode()

    override fun print(printer: PrettyPrinter) {
        printer.println("AgreementAcceptanceResultModel (")
        printer.indent {
            print("accepted = "); accepted.print(printer); println()
        }
        printer.print(")")
    }

    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
