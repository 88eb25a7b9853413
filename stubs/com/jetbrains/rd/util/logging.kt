// Stand-in for the rd framework: logging an error with its cause.
@file:JvmName("LoggingKt")
package com.jetbrains.rd.util

import java.util.logging.Level
import java.util.logging.Logger

fun Logger.error(message: String?, throwable: Throwable?) = log(Level.SEVERE, message, throwable)
