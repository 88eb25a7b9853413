/*
 * Declares an exception with a nullable message and a cause; leaving out the cause passes null to
 * Exception.
 */
package com.intellij.platform.split.connection.errors

class SplitException(
  message: String?,
  cause: Throwable? = null
) : Exception(message, cause)
