/*
 * Transport delay is half a configured duration, so 300 ms becomes 150 ms.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import kotlin.time.Duration

fun Duration.toTransportDelay() : Duration = this / 2

fun ConnectionConfigDurationStateProperty.toTransportDelay(): Duration = this.toKotlinDuration().toTransportDelay()
