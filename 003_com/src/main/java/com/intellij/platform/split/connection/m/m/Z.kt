package com.intellij.platform.split.connection.m.m

/** How the wire's traffic statistics are gathered (obfuscated leftover): not at all, or per protocol entity. */
enum class Z { Off, PerEntity }
