// Stand-in for the host platform: start-up state. isInitialStart completes once it is known whether this
// is the first start of the IDE.
@file:JvmName("StartupUtil")
package com.intellij.platform.ide.bootstrap

import kotlinx.coroutines.CompletableDeferred

@JvmField
var isInitialStart: CompletableDeferred<Boolean>? = CompletableDeferred()
