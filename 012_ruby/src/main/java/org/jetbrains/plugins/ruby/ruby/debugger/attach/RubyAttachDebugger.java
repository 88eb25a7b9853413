/*
 * Offers attaching with one Ruby SDK. It names itself after the SDK's rendered text and, for
 * environment-aware hosts, launches an attach runner for the chosen process.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;
import com.intellij.xdebugger.attach.XAttachDebugger;
import com.intellij.xdebugger.attach.XAttachHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.plugins.ruby.ruby.ui.RubySdkRenderer;

@VisibleForTesting
public class RubyAttachDebugger implements XAttachDebugger {
  @NotNull private final Sdk mySdk;
  @NlsSafe private String myName;

  RubyAttachDebugger(@NotNull Sdk sdk) {
    mySdk = sdk;
  }

  @NotNull
  @Override
  public String getDebuggerDisplayName() {
    // The display name is computed from the SDK on the first call and cached in myName.
    if (myName == null) {
      myName = RubySdkRenderer.getSdkText(mySdk);
    }
    return myName;
  }

  @Override
  public void attachDebugSession(@NotNull Project project, @NotNull XAttachHost attachHost, @NotNull ProcessInfo processInfo)
    throws ExecutionException {
    // A host that is not an EnvironmentAwareHost is ignored: nothing is launched and no exception
    // is thrown.
    if (!(attachHost instanceof EnvironmentAwareHost)) return;

    RubyAttachProcessDebugRunner runner = new RubyAttachProcessDebugRunner(project, mySdk, (EnvironmentAwareHost)attachHost, processInfo);
    runner.launch();
  }
}
