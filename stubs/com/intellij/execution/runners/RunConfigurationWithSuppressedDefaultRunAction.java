// Stand-in for the host platform: marks a run configuration that offers no plain Run action (only its own runner).
package com.intellij.execution.runners;

public interface RunConfigurationWithSuppressedDefaultRunAction {
}
