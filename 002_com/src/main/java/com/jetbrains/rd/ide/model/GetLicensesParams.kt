/*
 * Carries a product code over the rd protocol as an open request that can be read polymorphically.
 * The companion writes only the code as a string and reads it back. Being open rules out a data
 * class, so equality, hash code and printing are spelled out here, and all of them are based on
 * productCode.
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
 * A request for the licences of a product that the signed-in user holds.
 * A subtype this side does not know is read as this class, its own fields skipped.
 */
open class GetLicensesParams(val productCode: String) : IPrintable {
    companion object : IMarshaller<GetLicensesParams>, IAbstractDeclaration<GetLicensesParams> {
        override val _type: KClass<GetLicensesParams> = GetLicensesParams::class
        override val id: RdId = RdId.Null.mix("GetLicensesParams")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): GetLicensesParams {
            val productCode = buffer.readString()
            return GetLicensesParams(productCode)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: GetLicensesParams) {
            buffer.writeString(value.productCode)
        }

        /**
         * size is the whole object's length on the wire. After the product code is read, the
         * position jumps to the object's end, so the next value starts past any subtype fields.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): GetLicensesParams {
            val objectStartPosition = buffer.position
            val value = read(ctx, buffer)
            buffer.position = objectStartPosition + size
            return value
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other != null && other.javaClass == javaClass && productCode == (other as GetLicensesParams).productCode

    override fun hashCode(): Int = productCode.hashCode()

    override fun print(printer: PrettyPrinter) {
        printer.println("GetLicensesParams (")
        printer.indent {
            print("productCode = "); productCode.print(printer); println()
        }
        printer.print(")")
    }

    /**
     * toString reuses print with a single-line printer, so both show the same field.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
