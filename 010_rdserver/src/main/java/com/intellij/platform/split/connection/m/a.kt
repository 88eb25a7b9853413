package com.intellij.platform.split.connection.m

/** An event on a wire's flow (the name is an obfuscated leftover; its meaning comes from the handshake). */
interface a
