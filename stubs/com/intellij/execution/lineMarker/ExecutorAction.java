// Stand-in for the host platform: the gutter action of one executor (run, debug) for the configuration made at a marker.
package com.intellij.execution.lineMarker;

import com.intellij.execution.Executor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.List;

public class ExecutorAction extends AnAction {
  private final Executor myExecutor;

  private ExecutorAction(Executor executor) {
    super(executor.getStartActionText(), null, executor.getIcon());
    myExecutor = executor;
  }

  /** One action per registered executor; the order only places them among other markers' actions. */
  public static AnAction[] getActions(int order) {
    List<Executor> executors = Executor.EXECUTOR_EXTENSION_NAME.getExtensionList();
    AnAction[] result = new AnAction[executors.size()];
    for (int i = 0; i < result.length; i++) result[i] = new ExecutorAction(executors.get(i));
    return result;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  /** Running from the marker needs the host's configuration-from-context machinery, which is not here. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
