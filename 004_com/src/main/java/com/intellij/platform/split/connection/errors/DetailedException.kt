/*
 * Declares an exception type holding only a message, which may be null and goes unchanged to
 * Exception.
 */
package com.intellij.platform.split.connection.errors

class DetailedException(message: String?) : Exception(message)
