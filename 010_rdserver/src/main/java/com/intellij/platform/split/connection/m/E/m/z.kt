package com.intellij.platform.split.connection.m.E.m

/** A started connection (obfuscated leftover). */
interface z
