package com.intellij.platform.split.connection.dispatch

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger

val logger: Logger = logger<Flags>()

/** Category of the dispatch logger. */
class Flags
