/*
 * Carries the outcome of a sign-in over the rd protocol as an open type that can be read
 * polymorphically. The sign-in data goes through JbaAuthDataModel's marshaller inside a nullable
 * wrapper, so a failed sign-in travels as null. Equality, hash code and printing are written by
 * hand since the class is open, and they compare and show authData only.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * How a frontend sign-in ended: the sign-in data when it succeeded, null when it did not.
 * A subtype this side does not know is read as this class, its own fields skipped.
 */
open class LoginResultModel(val authData: JbaAuthDataModel?) : IPrintable {
    companion object : IMarshaller<LoginResultModel>, IAbstractDeclaration<LoginResultModel> {
        override val _type: KClass<LoginResultModel> = LoginResultModel::class
        override val id: RdId = RdId.Null.mix("LoginResultModel")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LoginResultModel {
            val authData = buffer.readNullable { JbaAuthDataModel.read(ctx, buffer) }
            return LoginResultModel(authData)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LoginResultModel) {
            buffer.writeNullable(value.authData) { JbaAuthDataModel.write(ctx, buffer, it) }
        }

        /**
         * Reads authData from the object's start, then moves to start plus size. With start 40 and
         * size 30, the next read begins at 70 even if the subtype wrote more after authData.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): LoginResultModel {
            val objectStartPosition = buffer.position
            val value = read(ctx, buffer)
            buffer.position = objectStartPosition + size
            return value
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other != null && other.javaClass == javaClass && authData == (other as LoginResultModel).authData

    /**
     * A null authData hashes to 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode(): Int = authData.hashCode()

    override fun print(printer: PrettyPrinter) {
        printer.println("LoginResultModel (")
        printer.indent {
            // authData prints through its own print, which leaves the token out.
            print("authData = "); authData.print(printer); println()
        }
        printer.print(")")
    }

    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
