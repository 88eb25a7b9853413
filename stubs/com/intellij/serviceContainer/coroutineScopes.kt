// Stand-in for the host platform: the coroutine scopes that containers hand to their services.
@file:JvmName("CoroutineScopesKt")
package com.intellij.serviceContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

fun newContainerScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

fun cancelScope(scope: CoroutineScope) = scope.cancel()
