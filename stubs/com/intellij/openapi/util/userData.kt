// Stand-in for the host platform: removing a value kept under a key.
@file:JvmName("UserDataKt")
package com.intellij.openapi.util

/** Removes the value under [key]; returns the value it had. */
fun <T> UserDataHolder.removeUserData(key: Key<T>): T? = getUserData(key).also { putUserData(key, null) }
