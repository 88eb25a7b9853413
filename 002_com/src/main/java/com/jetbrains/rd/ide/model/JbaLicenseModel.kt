/*
 * JbaLicenseModel is an immutable license record whose companion converts it to and from an rd
 * AbstractBuffer. write emits the seven fields in declaration order, and read consumes them in
 * that same order to rebuild the record. The three enums travel as their ordinal ints, and the
 * nullable expiry date is wrapped in a nullable marker. print renders each field on its own
 * indented line.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readDateTime
import com.jetbrains.rd.framework.readEnum
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeDateTime
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import java.util.Date
import kotlin.reflect.KClass

data class JbaLicenseModel (
    val licenseId: String,
    val jbaUserId: String,
    val licenseKind: LicenseKindModel,
    val licensePack: LicensePackKindModel,
    val licenseeType: LicenseeTypeModel,
    val licensedTo: String,
    val expiresOn: Date?
) : IPrintable {
    //companion
    
    companion object : IMarshaller<JbaLicenseModel> {
        override val _type: KClass<JbaLicenseModel> = JbaLicenseModel::class
        override val id: RdId = RdId(-8811284643812331618)
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): JbaLicenseModel  {
            // Reads must follow exactly the order write uses; swapping any two steps on either
            // side would shift every later field and corrupt the result.
            val licenseId = buffer.readString()
            val jbaUserId = buffer.readString()
            // readEnum pairs with the writeInt(ordinal) calls in write, so a value is identified
            // only by its position in the enum; reordering enum constants changes what
            // already-serialized data means.
            val licenseKind = buffer.readEnum<LicenseKindModel>()
            val licensePack = buffer.readEnum<LicensePackKindModel>()
            val licenseeType = buffer.readEnum<LicenseeTypeModel>()
            val licensedTo = buffer.readString()
            // readNullable first reads a presence marker and calls the lambda only when a date
            // follows, so a null expiresOn round-trips as null.
            val expiresOn = buffer.readNullable { buffer.readDateTime() }
            return JbaLicenseModel(licenseId, jbaUserId, licenseKind, licensePack, licenseeType, licensedTo, expiresOn)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: JbaLicenseModel)  {
            buffer.writeString(value.licenseId)
            buffer.writeString(value.jbaUserId)
            // Sends the ordinal: for example, the third constant of LicenseKindModel is written as
            // 2 and read back as whichever constant holds index 2.
            buffer.writeInt(value.licenseKind.ordinal)
            buffer.writeInt(value.licensePack.ordinal)
            buffer.writeInt(value.licenseeType.ordinal)
            buffer.writeString(value.licensedTo)
            buffer.writeNullable(value.expiresOn) { buffer.writeDateTime(it) }
        }
        
        
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("JbaLicenseModel (")
        printer.indent {
            print("licenseId = "); licenseId.print(printer); println()
            print("jbaUserId = "); jbaUserId.print(printer); println()
            print("licenseKind = "); licenseKind.print(printer); println()
            print("licensePack = "); licensePack.print(printer); println()
            print("licenseeType = "); licenseeType.print(printer); println()
            print("licensedTo = "); licensedTo.print(printer); println()
            // expiresOn may be null here; it is printed through the same print extension as the
            // non-null fields.
            print("expiresOn = "); expiresOn.print(printer); println()
        }
        printer.print(")")
    }
}
