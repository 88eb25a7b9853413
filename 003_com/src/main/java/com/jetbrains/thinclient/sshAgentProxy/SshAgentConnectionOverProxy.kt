/*
 * Answers the backend's agent requests by passing them straight to the proxied agent and
 * converting between its types and the model's.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SignRequestResult
import com.jetbrains.codeWithMe.model.SshKeyIdentity
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection

/**
 * Answers agent requests with an agent reached through [proxy]: its keys, and signatures made with them.
 */
internal class SshAgentConnectionOverProxy(private val proxy: AgentProxy) : SshAgentConnection {
  /**
   * The argument is not used: every identity the proxy holds is listed, each with its key blob and
   * comment.
   */
  override fun requestIdentities(arg: RequestIdentitiesArg): List<SshKeyIdentity> =
    proxy.identities.map { SshKeyIdentity(it.blob, it.comment) }

  /**
   * A null or zero-length signature from the proxy becomes a failure result. Any other bytes are
   * wrapped as a success.
   */
  override fun sign(arg: SignRequestArg): SignRequestResult =
    proxy.sign(arg.key, arg.data)?.takeIf { it.isNotEmpty() }?.let(::SuccessSignRequestResult) ?: FailureSignRequestResult()
}
