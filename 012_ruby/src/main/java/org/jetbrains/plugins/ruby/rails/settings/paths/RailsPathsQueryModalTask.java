/*
 * Runs the Rails paths query for one module inside a cancellable modal progress task and routes
 * its two outcomes: an error becomes an error dialog over the parent component, and a result map
 * goes to the subclass. Callers subclass it, implement onSuccess, and run it as a modal task whose
 * run method works off the UI thread.
 */
package org.jetbrains.plugins.ruby.rails.settings.paths;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPathsQuery;

@SuppressWarnings("UnstableApiUsage")
abstract class RailsPathsQueryModalTask extends Task.Modal {

  private final Module myModule;

  RailsPathsQueryModalTask(@NotNull Project project, @NotNull Module module, @NotNull JComponent parent) {
    //noinspection DialogTitleCapitalization
    super(project, parent, RBundle.message("rails.settings.paths.configurable.panel.task.query.paths.from.rails.title"), true);
    myModule = module;
  }

  @Override
  public void run(@NotNull ProgressIndicator indicator) {
    // Anonymous query bound to this task's module; both callbacks forward to the enclosing task
    // instead of handling the outcome themselves.
    new RailsPathsQuery(myModule) {
      @Override
      public void onError(@NotNull Exception e) {
        RailsPathsQueryModalTask.this.showErrorDialog(e.getMessage());
      }

      @Override
      public void onSuccess(@NotNull Map<String, List<String>> urls) {
        RailsPathsQueryModalTask.this.onSuccess(urls);
      }
    }.run();
  }

  /**
   * Receives the query result as lists keyed by string; it is called straight from the query
   * callback, without the invokeLater hop used for errors.
   */
  abstract void onSuccess(@NotNull Map<String, List<String>> urls);

  private void showErrorDialog(@NlsContexts.DialogMessage @NotNull String message) {
    final String title = RBundle.message("rails.settings.paths.configurable.panel.task.query.paths.from.rails.error.title");
    // Task.Modal runs run() off the event dispatch thread, so the dialog is posted with
    // invokeLater; the title is resolved before posting.
    ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(myParentComponent, message, title));
  }
}
