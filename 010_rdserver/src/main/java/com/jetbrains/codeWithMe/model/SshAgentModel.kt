package com.jetbrains.codeWithMe.model

/** The process that asks the forwarded SSH agent for something; what is not known stays null. */
data class SshRequesterProcessInfo(val pid: Long?, val executable: String?, val fullCommandLine: String?, val processTree: String?)

/** A key the agent holds: its public blob and its comment. */
class SshKeyIdentity(val keyBlob: ByteArray, val comment: ByteArray) {
  /**
   * These let an identity be destructured as "val (blob, comment) = identity". It is not a data
   * class, so equality is by reference.
   */
  operator fun component1(): ByteArray = keyBlob
  operator fun component2(): ByteArray = comment
}

/**
 * A request to list the agent's keys, naming who asked.
 */
class RequestIdentitiesArg(val requesterProcess: SshRequesterProcessInfo)

/** A request to sign [data] with the key whose blob is [key]; [flags] as the SSH agent protocol gives them. */
class SignRequestArg(val key: ByteArray, val data: ByteArray, val flags: UInt, val requesterProcess: SshRequesterProcessInfo)

/**
 * A sign request either succeeds with a signature or fails.
 */
sealed class SignRequestResult

/**
 * Carries the agent's signature bytes.
 */
class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

/**
 * Carries no reason for the failure.
 */
class FailureSignRequestResult : SignRequestResult()
