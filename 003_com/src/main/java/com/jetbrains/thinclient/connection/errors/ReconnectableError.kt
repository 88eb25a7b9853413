package com.jetbrains.thinclient.connection.errors

/** A connection attempt failed in a way another attempt may mend. */
class ReconnectableError(message: String) : Exception(message)
