/*
 * Defines the rd extension for SSH agent forwarding: a boolean flag that starts false, and two
 * calls, one that lists key identities and one that signs data. Each call uses hand-written
 * serializers. Both call arguments carry the requester process through one shared serializer. A
 * signing result crosses the wire as just a nullable signature.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable

/**
 * SSH agent forwarding between a backend and this frontend: whether the frontend forwards, and the agent requests
 * the backend passes on (list the keys, sign with one).
 */
class SshAgentProxyModel private constructor(
  val enabled: RdProperty<Boolean>,
  val requestIdentities: RdCall<RequestIdentitiesArg, List<SshKeyIdentity>>,
  val signRequest: RdCall<SignRequestArg, SignRequestResult>,
) : ProtocolExtModel("SshAgentProxyModel", "enabled" to enabled, "requestIdentities" to requestIdentities, "signRequest" to signRequest) {
  /**
   * The enabled flag starts false, so forwarding is off until the flag is set. The identities
   * call's result is serialized as a list, element by element, through SshKeyIdentitySerializer.
   */
  constructor() : this(RdProperty(false, FrameworkMarshallers.Bool), RdCall(RequestIdentitiesArgSerializer, SshKeyIdentitySerializer.list()),
                       RdCall(SignRequestArgSerializer, SignRequestResultSerializer))

  override fun deepClone(): SshAgentProxyModel = SshAgentProxyModel(enabled.deepClone(), requestIdentities.deepClone(), signRequest.deepClone())

  /**
   * Every requester field is nullable, so each one is written with writeNullable. Read must
   * consume the fields in exactly the order write produces them: pid, executable, full command
   * line, process tree.
   */
  private object RequesterSerializer : ISerializer<SshRequesterProcessInfo> {
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = SshRequesterProcessInfo(
      buffer.readNullable { buffer.readLong() }, buffer.readNullable { buffer.readString() },
      buffer.readNullable { buffer.readString() }, buffer.readNullable { buffer.readString() })

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: SshRequesterProcessInfo) {
      buffer.writeNullable(value.pid) { buffer.writeLong(it) }
      buffer.writeNullable(value.executable) { buffer.writeString(it) }
      buffer.writeNullable(value.fullCommandLine) { buffer.writeString(it) }
      buffer.writeNullable(value.processTree) { buffer.writeString(it) }
    }
  }

  private object RequestIdentitiesArgSerializer : ISerializer<RequestIdentitiesArg> {
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = RequestIdentitiesArg(RequesterSerializer.read(ctx, buffer))

    /**
     * The identities request carries only the requester process, so its wire form is exactly
     * RequesterSerializer's.
     */
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RequestIdentitiesArg) =
      RequesterSerializer.write(ctx, buffer, value.requesterProcess)
  }

  private object SshKeyIdentitySerializer : ISerializer<SshKeyIdentity> {
    /**
     * Reads the key blob and then the comment, the same order in which write emits them.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = SshKeyIdentity(buffer.readByteArray(), buffer.readByteArray())

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: SshKeyIdentity) {
      buffer.writeByteArray(value.keyBlob)
      buffer.writeByteArray(value.comment)
    }
  }

  private object SignRequestArgSerializer : ISerializer<SignRequestArg> {
    /**
     * The order is key, data, flags, requester. Flags cross the wire as a signed Int and come back
     * through toUInt, so 0xFFFFFFFFu is written as -1 and reads back unchanged.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) =
      SignRequestArg(buffer.readByteArray(), buffer.readByteArray(), buffer.readInt().toUInt(), RequesterSerializer.read(ctx, buffer))

    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: SignRequestArg) {
      buffer.writeByteArray(value.key)
      buffer.writeByteArray(value.data)
      buffer.writeInt(value.flags.toInt())
      RequesterSerializer.write(ctx, buffer, value.requesterProcess)
    }
  }

  private object SignRequestResultSerializer : ISerializer<SignRequestResult> {
    /**
     * A present signature becomes a SuccessSignRequestResult. An absent one becomes a new
     * FailureSignRequestResult with no payload.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): SignRequestResult =
      buffer.readNullable { buffer.readByteArray() }?.let(::SuccessSignRequestResult) ?: FailureSignRequestResult()

    /**
     * Any result that is not a SuccessSignRequestResult is written as absent, which read maps back
     * to a failure.
     */
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: SignRequestResult) =
      buffer.writeNullable((value as? SuccessSignRequestResult)?.signature) { buffer.writeByteArray(it) }
  }
}

val IProtocol.sshAgentProxyModel: SshAgentProxyModel
  get() = getOrCreateExtension(SshAgentProxyModel::class) { SshAgentProxyModel() }
