// Stand-in for the host platform: work run with a progress indicator, in the background or at once.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

/**
 * Subclasses supply run(); queue() hands the task to ProgressManager, which picks the thread by
 * isModal().
 */
public abstract class Task {
  protected final Project myProject;
  protected String myTitle;
  private final boolean canBeCancelled;

  protected Task(Project project, String title, boolean canBeCancelled) {
    myProject = project;
    myTitle = title;
    this.canBeCancelled = canBeCancelled;
  }

  public abstract void run(ProgressIndicator indicator);

  public void onSuccess() {
  }

  public void onCancel() {
  }

  /**
   * Empty here, so a failure in run() is dropped unless a subclass overrides this; the platform's
   * Task logs the error by default.
   */
  public void onThrowable(Throwable error) {
  }

  public void onFinished() {
  }

  public Project getProject() {
    return myProject;
  }

  public String getTitle() {
    return myTitle;
  }

  public boolean isCancellable() {
    return canBeCancelled;
  }

  public boolean isModal() {
    return false;
  }

  public void queue() {
    ProgressManager.getInstance().run(this);
  }

  public abstract static class Backgroundable extends Task {
    protected Backgroundable(Project project, String title) {
      this(project, title, true);
    }

    protected Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }

  public abstract static class Modal extends Task {
    protected Modal(Project project, String title, boolean canBeCancelled) {
      this(project, null, title, canBeCancelled);
    }

    /** The component the task's dialogs are shown over. */
    protected final javax.swing.JComponent myParentComponent;

    protected Modal(Project project, javax.swing.JComponent parentComponent, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
      myParentComponent = parentComponent;
    }

    @Override
    public boolean isModal() {
      return true;
    }
  }
}
