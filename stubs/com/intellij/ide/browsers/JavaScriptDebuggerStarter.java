// Stand-in for the host platform: starts a JavaScript debugger for a run configuration at a URL; registered as
// javaScriptDebuggerStarter extensions.
package com.intellij.ide.browsers;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface JavaScriptDebuggerStarter<RC extends RunConfiguration, U> {
  boolean isApplicable(RunConfiguration runConfiguration);

  void start(U url, RC runConfiguration);

  final class Util {
    private static final ExtensionPointName<JavaScriptDebuggerStarter<?, ?>> EP_NAME =
      ExtensionPointName.create("com.intellij.javaScriptDebuggerStarter");

    private Util() {
    }

    /** Starts the first starter that applies to the configuration; false when none does. */
    @SuppressWarnings("unchecked")
    public static <RC extends RunConfiguration, U> boolean start(RC runConfiguration, U url) {
      for (JavaScriptDebuggerStarter<?, ?> starter : EP_NAME.getExtensionList()) {
        if (starter.isApplicable(runConfiguration)) {
          ((JavaScriptDebuggerStarter<RC, U>)starter).start(url, runConfiguration);
          return true;
        }
      }
      return false;
    }
  }
}
