/*
 * Static helpers for running Rubocop: stripping server status lines from its output, choosing a
 * gem execution context from a Gemfile or the SDK, adding the gem to a Gemfile and making display
 * paths relative to a root. The methods keep no shared state, and addRubocopToGemfile is the
 * action run by the add-to-Gemfile notification.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class RubocopUtil {
  private static final Logger LOG = Logger.getInstance(RubocopUtil.class);

  private RubocopUtil() {
  }

  public static boolean containsRubocopServerStartedMessage(@NotNull String text) {
    // Case-sensitive substring check anywhere in the text.
    return text.contains("RuboCop server starting");
  }

  /**
   * Drops only leading lines that mention "RuboCop server" and stops at the first line that
   * doesn't, so matching lines after real output stay; for example "RuboCop server
   * starting\nfoo\n" gives start 24 after the first line, then breaks on "foo" and returns
   * "foo\n".
   */
  public static @NotNull String dropRubocopServerMessages(@NotNull String text) {
    int start = 0;
    int length = text.length();
    while (start < length) {
      // indexOf gives -1 when no newline remains, so next becomes 0 and the last line is taken up
      // to the end of the text.
      int next = text.indexOf("\n", start) + 1;
      if (next == 0) {
        next = length;
      }

      // The searched range runs from start up to next, so it includes the line's trailing newline.
      if (Strings.indexOf(text, "RuboCop server", start, next) >= 0) {
        start = next;
      }
      else {
        break;
      }
    }

    // If every line matched, start equals length and the result is empty.
    return text.substring(start, length);
  }

  public static @Nullable RubyGemExecutionContext getExecutionContext(@Nullable Module module,
                                                                     @Nullable Sdk sdk,
                                                                     @NotNull String gemName) {
    RubyGemExecutionContext result = null;

    // With a Gemfile the context is built without an SDK, and only when Bundler reports no missing
    // gems, else null is returned; without a Gemfile the given SDK is used.
    if (BundlerUtil.hasGemfile(module)) {
      VirtualFile gemfile = BundlerUtil.getGemfile(module);
      // A null Gemfile counts as having nothing missing, so creation is still attempted.
      boolean missingGems = gemfile != null && BundlerGemInfrastructure.hasMissingGems(gemfile);
      LOG.debug("Module contains a Gemfile: ", gemfile);

      if (!missingGems) {
        LOG.debug("No gems are missing, attempting to create a gem execution context from: ", module);
        result = RubyGemExecutionContext.tryCreate(null, module, gemName);
      }
    }
    else {
      LOG.debug("Module does not have a Gemfile, attempting to create a gem execution context from: ", sdk);
      result = RubyGemExecutionContext.tryCreate(sdk, module, gemName);
    }

    return result;
  }

  public static void addRubocopToGemfile(@NotNull Project project, @NotNull Module module, @NotNull RubocopLinterModel model) {
    RFile gemfile = BundlerUtil.getGemfilePsiFile(module);
    if (gemfile == null) return;

    final String gem = model.getGemName();
    final String command = RBundle.message("inspection.rubocop.no.gem.action.command", gem);
    // Runs as one undoable write command named after the gem.
    WriteCommandAction.runWriteCommandAction(project, command, null, () -> {
      // Adds the gem to the "development" group without requiring it on load.
      final int offset = BundlerUtil.addGemToGemfile(gemfile, gem, "development", "require: false");

      // Opening the editor is deferred with invokeLater until after the write action, and the
      // caret is put at the offset addGemToGemfile returned.
      ApplicationManager.getApplication().invokeLater(() -> {
        final VirtualFile file = gemfile.getVirtualFile();

        if (file != null) {
          FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file, offset), true);
        }
      });

      // Rescan the Gemfile so the gem requirements get refreshed.
      GemRequirementsChangeWatcher.getInstance(module).addFileScan(gemfile.getVirtualFile());
    }, new PsiFile[0]);
  }

  /**
   * Falls back to the bare file name when there is no root or the file is not under it.
   */
  public static @NotNull String getFilePathRelativeToRoot(@NotNull VirtualFile file, @Nullable VirtualFile root) {
    if (root == null) {
      return file.getName();
    }

    String path = VfsUtilCore.getRelativePath(file, root);
    return path != null ? path : file.getName();
  }
}
