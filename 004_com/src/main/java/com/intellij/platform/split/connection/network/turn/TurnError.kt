/*
 * TurnError extends Error, not Exception, so catch blocks for Exception let it pass.
 */
package com.intellij.platform.split.connection.network.turn

class TurnError(message: String?, cause: Throwable? = null) : Error(message, cause)
