package com.jetbrains.thinclient.sshAgentProxy

/**
 * How long an access the user grants lasts: for the one request, or for the rest of the session.
 */
enum class ProvideAccessType {
  AllowForThisRequest,
  AllowForSession
}
