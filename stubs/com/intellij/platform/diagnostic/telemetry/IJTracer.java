// Stand-in for the host platform: the IDE's tracer, an OpenTelemetry tracer.
package com.intellij.platform.diagnostic.telemetry;

import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.Tracer;

public final class IJTracer implements Tracer {
  private final Tracer delegate;

  public IJTracer(Tracer delegate) {
    this.delegate = delegate;
  }

  @Override
  public SpanBuilder spanBuilder(String spanName) {
    return delegate.spanBuilder(spanName);
  }
}
