package com.intellij.platform.split.connection.m

/** The backend's answer to a wire that asks to join (obfuscated leftover). */
enum class g { DECLINED, USER_DECLINED, GUEST_LIMIT_REACHED, ACCEPTED, PASSWORD_REQUIRED }
