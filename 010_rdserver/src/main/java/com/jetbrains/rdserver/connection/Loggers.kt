/*
 * One shared logger for this package, created for the ConnectionComponent class.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.diagnostic.Logger

object Loggers {
    val logger: Logger = Logger.getInstance(ConnectionComponent::class.java)
}
