// Stand-in for the host platform: runs a change of files as an undoable command in a write action.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;

/**
 * Runs each command through the command processor with a write action inside, but ignores the
 * files passed in, whereas the platform first asks for those files to be made writable and skips
 * the command when that fails.
 */
public final class WriteCommandAction {
  private WriteCommandAction() {
  }

  public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable command, PsiFile... files) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(command),
                                                  commandName, groupId);
  }

  public static void runWriteCommandAction(Project project, Runnable command) {
    runWriteCommandAction(project, null, null, command);
  }

  public static Builder writeCommandAction(Project project, PsiFile... files) {
    return new Builder(project);
  }

  public static final class Builder {
    private final Project project;
    private String name;

    private Builder(Project project) {
      this.project = project;
    }

    public Builder withName(String name) {
      this.name = name;
      return this;
    }

    public <R, E extends Throwable> R compute(ThrowableComputable<R, E> action) throws E {
      Object[] result = new Object[1];
      run(() -> result[0] = action.compute());
      @SuppressWarnings("unchecked") R value = (R)result[0];
      return value;
    }

    public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
      Throwable[] failure = new Throwable[1];
      CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
        try {
          action.run();
        }
        catch (Throwable e) {
          failure[0] = e;
        }
      }), name, null);
      if (failure[0] != null) {
        @SuppressWarnings("unchecked") E e = (E)failure[0];
        throw e;
      }
    }
  }
}
