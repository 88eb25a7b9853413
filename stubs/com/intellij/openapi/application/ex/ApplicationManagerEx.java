// Stand-in for the host platform: the running application as an ApplicationEx.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.ApplicationManager;

public final class ApplicationManagerEx {
  private ApplicationManagerEx() {
  }

  public static ApplicationEx getApplicationEx() {
    return (ApplicationEx)ApplicationManager.getApplication();
  }
}
