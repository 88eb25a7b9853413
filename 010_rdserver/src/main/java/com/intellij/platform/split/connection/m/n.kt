package com.intellij.platform.split.connection.m

/** Another wire-flow event the handshake goes on through (obfuscated leftover). */
enum class n : a { c }
