// Stand-in for the remote UI framework: links that open a URL or run an action.
@file:JvmName("LinksKt")
package com.jetbrains.rd.ui.bedsl

import com.intellij.ide.BrowserUtil
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.rd.util.lifetime.Lifetime

fun link(text: String, lifetime: Lifetime, url: String): BeLink = BeLink(text) { BrowserUtil.browse(url) }

fun link(text: String, lifetime: Lifetime, action: () -> Unit): BeLink = BeLink(text, action)
