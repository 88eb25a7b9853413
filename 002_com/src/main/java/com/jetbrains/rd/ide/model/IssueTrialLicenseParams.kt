/*
 * Carries a product code and the accepted consent options over the rd protocol. The list goes
 * first, through a string-list marshaller built once in the companion, and the product code
 * follows; read must keep the same order. As a data class it takes equality and toString from its
 * properties, while print shows the list in its standard toString form.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * A request for a trial licence of a product, with the consent options the user accepted.
 */
data class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String) : IPrintable {
    companion object : IMarshaller<IssueTrialLicenseParams> {
        override val _type: KClass<IssueTrialLicenseParams> = IssueTrialLicenseParams::class
        override val id: RdId = RdId.Null.mix("IssueTrialLicenseParams")
        /**
         * Built once and shared by read and write.
         */
        private val __StringListSerializer = FrameworkMarshallers.String.list()

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): IssueTrialLicenseParams {
            val consentOptions = __StringListSerializer.read(ctx, buffer)
            val productCode = buffer.readString()
            return IssueTrialLicenseParams(consentOptions, productCode)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: IssueTrialLicenseParams) {
            __StringListSerializer.write(ctx, buffer, value.consentOptions)
            buffer.writeString(value.productCode)
        }
    }

    override fun print(printer: PrettyPrinter) {
        printer.print("IssueTrialLicenseParams(consentOptions = $consentOptions, productCode = $productCode)")
    }
}
