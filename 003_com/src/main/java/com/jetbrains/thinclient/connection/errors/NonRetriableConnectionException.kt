package com.jetbrains.thinclient.connection.errors

/** A connection failure that another attempt to the same address will not mend. */
open class NonRetriableConnectionException(message: String) : Exception(message)
