/*
 * Holds one before-run Rake step: the full task command plus the base task state, stored in run
 * configuration XML as a TASK_CMD attribute. writeExternal omits the attribute when no command is
 * set, and readExternal then reads back null, so an unset command round-trips. Equality and hash
 * code add the command to the base comparison.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun;

import com.intellij.execution.BeforeRunTask;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RakeBeforeRunTask extends BeforeRunTask<RakeBeforeRunTask> {
  private String myFullCmd;

  public RakeBeforeRunTask() {
    super(RakeBeforeRunTaskProvider.ID);
  }

  public String getFullCmd() {
    return myFullCmd;
  }

  /**
   * Null means no task was chosen, and executeTask then skips the step.
   */
  public void setFullCmd(@Nullable String fullCmd) {
    myFullCmd = fullCmd;
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    if (myFullCmd != null) {
      element.setAttribute("TASK_CMD", myFullCmd);
    }
  }

  @Override
  public void readExternal(@NotNull Element element) {
    super.readExternal(element);
    myFullCmd = element.getAttributeValue("TASK_CMD");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RakeBeforeRunTask)) return false;
    if (!super.equals(o)) return false;

    RakeBeforeRunTask that = (RakeBeforeRunTask)o;

    // Two tasks with null commands compare equal; null against a non-null command does not.
    if (myFullCmd != null ? !myFullCmd.equals(that.myFullCmd) : that.myFullCmd != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (myFullCmd != null ? myFullCmd.hashCode() : 0);
    return result;
  }
}
