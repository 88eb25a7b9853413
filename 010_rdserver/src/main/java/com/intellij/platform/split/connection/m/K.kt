package com.intellij.platform.split.connection.m

/** A wire-flow event the handshake goes on through (obfuscated leftover). */
enum class K : a { c }
