// Stand-in for the host platform: the list kept in a workspace-entity builder, a copy of the
// caller's list.
@file:JvmName("MutableWorkspaceListKt")
package com.intellij.platform.workspace.storage.impl.containers

fun <T> List<T>.toMutableWorkspaceList(): MutableList<T> = ArrayList(this)
