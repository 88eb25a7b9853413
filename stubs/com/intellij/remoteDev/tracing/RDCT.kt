// Stand-in for the host platform: the telemetry scope of remote development.
@file:JvmName("RdctKt")
package com.intellij.remoteDev.tracing

import com.intellij.platform.diagnostic.telemetry.Scope

val RDCT: Scope = Scope("rdct")
