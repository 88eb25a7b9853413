// Stand-in for the host platform: marks an exception that steers control flow and is not an error to log.
package com.intellij.openapi.diagnostic;

public interface ControlFlowException {
}
