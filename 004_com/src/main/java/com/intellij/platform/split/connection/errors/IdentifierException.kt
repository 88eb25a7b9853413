/*
 * Declares an exception type whose message cannot be null and goes straight to Exception.
 */
package com.intellij.platform.split.connection.errors

class IdentifierException(message: String) : Exception(message)
