/*
 * Carries a login mode name and an optional auth provider id over the rd protocol. The mode
 * travels as a plain string and the provider through readNullable and writeNullable, so a null
 * provider comes back as null. The order, mode then provider, must match in read and write.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * A request that the frontend sign in: the login mode by name and the chosen auth provider, if any.
 */
data class LoginParams(val loginMode: String, val authProviderId: String?) : IPrintable {
    companion object : IMarshaller<LoginParams> {
        override val _type: KClass<LoginParams> = LoginParams::class
        override val id: RdId = RdId.Null.mix("LoginParams")

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): LoginParams {
            val loginMode = buffer.readString()
            val authProviderId = buffer.readNullable { buffer.readString() }
            return LoginParams(loginMode, authProviderId)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: LoginParams) {
            buffer.writeString(value.loginMode)
            buffer.writeNullable(value.authProviderId) { buffer.writeString(it) }
        }
    }

    override fun print(printer: PrettyPrinter) {
        // A null provider prints as the word null through string interpolation.
        printer.print("LoginParams(loginMode = $loginMode, authProviderId = $authProviderId)")
    }
}
