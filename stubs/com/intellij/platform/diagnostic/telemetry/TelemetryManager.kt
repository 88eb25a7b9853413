// Stand-in for the host platform: hands out OpenTelemetry tracers by scope. Spans go to the globally registered
// OpenTelemetry, which records nothing unless one is installed.
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.GlobalOpenTelemetry

interface TelemetryManager {
  companion object {
    @JvmStatic
    fun getTracer(scope: Scope): IJTracer = IJTracer(GlobalOpenTelemetry.getTracer(scope.toString()))
  }
}
