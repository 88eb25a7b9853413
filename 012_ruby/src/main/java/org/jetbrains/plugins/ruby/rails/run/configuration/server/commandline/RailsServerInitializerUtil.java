/*
 * When the run is launched with the "RubyDebugRunner" executor, makes sure the Rails app's
 * config/initializers directory holds the named debug initializer script. If the script is
 * missing, the user is asked with a yes/no dialog, and the script is copied there from the
 * plugin's bundled rb/gems scripts. A missing initializers directory, a declined dialog or a
 * failed copy each become an ExecutionException, which stops the launch. The copy runs as a write
 * action through invokeAndWait, and any IOException is carried out of the lambda in a Ref.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.Objects;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.utils.RubyUIUtil;

public final class RailsServerInitializerUtil {

  /**
   * Entry point, called before launch; it returns silently when nothing needs to change.
   */
  static void setupDebugInitializer(final AbstractRubyRunConfiguration
                                      configuration,
                                    final String executorId,
                                    final String initializerScriptName,
                                    final String initializerName) throws ExecutionException {
    // Plain run and other executors skip every check below, so a missing initializers directory
    // only matters when debugging.
    if (!"RubyDebugRunner".equals(executorId)) return;

    // Throws NullPointerException when the configuration has no module, before any file lookup.
    final Module module = Objects.requireNonNull(configuration.getModule());
    final RailsPaths railsPaths = RailsPaths.getInstance(module);

    final VirtualFile initializerScriptFile = ContainerUtil.getFirstItem(
      railsPaths.findFiles("config/initializers", initializerScriptName));
    // An existing initializer is never overwritten or re-prompted for; the first match found is
    // enough.
    if (initializerScriptFile != null) return;

    final VirtualFile initializersDir = ContainerUtil.getFirstItem(railsPaths.findFiles("config/initializers"));

    if (initializersDir == null) {
      throw new ExecutionException(RBundle.message("dialog.message.missing.config.initializers.directory"));
    }
    addDebugInitializer(module, initializersDir, initializerScriptName, initializerName);
  }

  private static void addDebugInitializer(final Module module,
                                          final VirtualFile initializersDir,
                                          final String initializerScriptName,
                                          final String initializerName) throws ExecutionException {
    // The same text is used inside the dialog message and as the exception message when the user
    // declines.
    final String initializer = RBundle.message("ruby.debugger.rails.initializer", initializerName);
    final int buttonIndex = RubyUIUtil.showYesNoDialogFromEDT(
      module.getProject(),
      RBundle.message("ruby.debugger.rails.initializer.dialog.message", initializer),
      RBundle.message("gems.debugger.alert.title"),
      Messages.getQuestionIcon());
    // Any answer other than Yes, including closing the dialog, aborts the launch.
    if (buttonIndex != Messages.YES) {
      throw new ExecutionException(initializer);
    }
    // Resolves the bundled copy of the script shipped with the plugin under rb/gems.
    final String initializerScriptPath = RubyUtil.getScriptFullPath("rb/gems/" + initializerScriptName);
    assert initializerScriptPath != null;

    final VirtualFile initializerScriptVirtualFile = LocalFileSystem.getInstance().findFileByPath(initializerScriptPath);
    assert initializerScriptVirtualFile != null : "Missing " + initializerScriptName + ". Probably installation is corrupted";
    final Application application = ApplicationManager.getApplication();
    // Holds the IOException because the Runnable passed to runWriteAction cannot throw checked
    // exceptions.
    final Ref<IOException> ex = Ref.create();
    // invokeAndWait blocks until the write action finishes, so ex is already filled in when it is
    // checked below.
    application.invokeAndWait(() -> application.runWriteAction(() -> {
      try {
        VfsUtilCore.copyFile(module, initializerScriptVirtualFile, initializersDir);
      }
      catch (IOException e) {
        ex.set(e);
      }
    }));
    if (!ex.isNull()) {
      throw new ExecutionException(RBundle.message("dialog.message.failed.to.create.initializer"), ex.get());
    }
  }

}
