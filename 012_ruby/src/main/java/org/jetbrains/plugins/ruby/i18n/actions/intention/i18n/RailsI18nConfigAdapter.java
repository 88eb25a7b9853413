/*
 * Finds a Rails application's default locale by running `rails runner "puts I18n.default_locale"`
 * and handing the first output line to a consumer. The public method resolves the module's Ruby
 * SDK and starts a background task. The private overload does the blocking work inside that task:
 * it finds the Rails root, runs the script and checks the output. Every failure path logs and
 * returns null, and then the consumer is never called, so callers must not wait on it.
 */
package org.jetbrains.plugins.ruby.i18n.actions.intention.i18n;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

final class RailsI18nConfigAdapter {
  private static final Logger LOG = Logger.getInstance(RailsI18nConfigAdapter.class);

  /**
   * Asynchronously tries to resolve defaults locale for the specified Rails module
   * and notifies the consumer when the value is available.
   */
  public static void queryDefaultLocale(final @NotNull Module module,
                                        final @NotNull Consumer<? super String> defaultLocaleConsumer) {
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    // Without a Ruby SDK no task is started and the consumer is never notified.
    if (sdk == null) return;

    final Project project = module.getProject();
    final Task task = new Task.Backgroundable(project, RBundle.message("ruby.intentions.i18n.rails.config.adapter.title")) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        // The external process runs inside the task's run method, so it does not block the caller.
        final String defaultLocale = queryDefaultLocale(sdk, module);
        // Failures have already been logged, so a null result simply skips the consumer.
        if (defaultLocale == null) return;
        defaultLocaleConsumer.consume(defaultLocale);
      }
    };

    ProgressManager.getInstance().run(task);
  }

  /**
   * Returns null both for non-Rails modules and for Rails apps without a resolved root.
   */
  private static @Nullable VirtualFile getRailsApplicationRoot(@NotNull Module module) {
    final RailsApp railsApp = RailsApp.fromModule(module);
    if (railsApp == null) return null;
    return railsApp.getRailsApplicationRoot();
  }

  private static @Nullable String queryDefaultLocale(@NotNull Sdk sdk, @NotNull Module module) {
    try {
      final VirtualFile railsRoot = getRailsApplicationRoot(module);
      if (railsRoot == null) {
        LOG.warn("Cannot query for default locale from non-Rails module");
        return null;
      }

      // The working directory is set to the application root so that `rails runner` loads that
      // application's I18n configuration.
      final ProcessOutput processOutput = RubyGemExecutionContext
        .create(sdk, "rails")
        .withModule(module)
        .withArguments("runner", "puts I18n.default_locale")
        .withWorkingDir(railsRoot)
        .executeScript();

      if (processOutput == null) {
        LOG.warn("Error querying for default locale from Rails");
        return null;
      }

      // A failed run, such as a non-zero exit, is logged by checkSuccess itself.
      if (!processOutput.checkSuccess(LOG)) {
        // Error reported inside the previous function.
        return null;
      }

      final List<String> outputLines = processOutput.getStdoutLines();
      // Only the first stdout line is used, trimmed. For example, output "en\n" gives "en", and
      // empty output gives null.
      return outputLines.isEmpty() ? null : outputLines.get(0).trim();
    }
    catch (ExecutionException e) {
      // A process that cannot be launched is logged as an error and mapped to null, the same as
      // the other failures.
      LOG.error(e);
      return null;
    }
  }
}
