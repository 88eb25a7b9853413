/*
 * Keeps, per module, a list of undo steps for the files a Rails generator run has changed, and
 * offers the rollback of those steps from a notification. appendGemToGemfile appends a gem line to
 * the module's Gemfile and registers a step that writes the old text back. Both notification
 * factories add a rollback action that runs the steps in reverse inside a write command. When a
 * notification expires, the list is cleared, so registered steps can be rolled back only while
 * their notification is live.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;

public final class GeneratorsModuleCache implements Disposable {

  private static final Logger LOG = Logger.getInstance(GeneratorsModuleCache.class);

  private final Module myModule;

  /**
   * Undo steps in registration order; a concurrent list, so steps can be added from one thread
   * while a rollback iterates on another.
   */
  private final List<Runnable> myUndoActions = ContainerUtil.createConcurrentList();

  /**
   * Looks up the per-module service, so every caller for the same module shares one undo list.
   */
  public static GeneratorsModuleCache getInstance(@NotNull Module module) {
    return module.getService(GeneratorsModuleCache.class);
  }

  @Override
  public void dispose() {
  }

  public GeneratorsModuleCache(Module module) {
    myModule = module;
  }

  /**
   * Returns false when the module has no Gemfile or reading or writing it fails; true only after
   * the new text is saved and its undo step is registered.
   */
  public static boolean appendGemToGemfile(@NotNull Module module, @NotNull String gemName) {
    VirtualFile gemfile = BundlerUtil.getGemfile(module);
    if (gemfile == null) return false;

    final StringBuilder fileContent;
    final String oldContent;
    try {
      // The text before the edit is kept in oldContent so the undo step can restore it exactly.
      fileContent = new StringBuilder(VfsUtilCore.loadText(gemfile));
      oldContent = fileContent.toString();
      // For example, a Gemfile holding "source 'x'" with gemName "rspec" becomes "source 'x'"
      // followed by a blank line and "gem 'rspec'".
      fileContent.append("\n\n")
        .append("gem '")
        .append(gemName)
        .append('\'');

      // An IOException thrown by saveText inside the write action propagates out of runWriteAction
      // and is handled by the catch below.
      return ApplicationManager.getApplication().runWriteAction((ThrowableComputable<Boolean, IOException>)() -> {
        VfsUtil.saveText(gemfile, fileContent.toString());

        // Registered only after the save succeeds, so a failed write leaves no undo step behind.
        GeneratorsModuleCache.getInstance(module).registerGeneratorUndoAction(
          () -> {
            try {
              VfsUtil.saveText(gemfile, oldContent);
            }
            catch (IOException e) {
              // The failure is caught here, so the rollback loop still runs the remaining steps.
              LOG.error("Cannot rollback Gemfile; " + e.getMessage());
            }
          });

        return true;
      });
    }
    catch (IOException e) {
      LOG.warn("Cannot update Gemfile; " + e.getMessage());
      return false;
    }
  }

  public void registerGeneratorUndoAction(@NotNull Runnable undoAction) {
    myUndoActions.add(undoAction);
  }


  /**
   * Called when a notification expires, dropping steps that can no longer be rolled back.
   */
  private void unregisterGeneratorUndoActions() {
    myUndoActions.clear();
  }

  /**
   * Warning shown when the generator is not found; its rollback action undoes the steps registered
   * so far.
   */
  public @NotNull Notification createGeneratorNotFoundNotification(@NotNull String generatorName) {
    Notification notification = new Notification(
      "Generate Rails test",
      RBundle.message("generator.notification.not.found.title"),
      RBundle.message("generator.notification.not.found.content", generatorName),
      NotificationType.WARNING)
      .whenExpired(GeneratorsModuleCache.this::unregisterGeneratorUndoActions);

    notification.addAction(new DumbAwareAction(RBundle.message("generator.notification.not.found.action.rollback")) {
      @Override
      public void actionPerformed(final @NotNull AnActionEvent e) {
        rollbackTestGenerationSteps();
        // Expiring triggers whenExpired, which clears the list again; it is already empty after
        // the rollback.
        notification.expire();
      }
    });

    return notification;
  }

  /**
   * Same rollback wiring as the not-found notification, but as information shown after the
   * generator has run.
   */
  public Notification createGeneratorRollbackNotification(@NotNull String generatorName) {
    Notification notification = new Notification(
      "Generate Rails test",
      RBundle.message("generator.notification.after.title"),
      RBundle.message("generator.notification.after.content", generatorName),
      NotificationType.INFORMATION).whenExpired(GeneratorsModuleCache.this::unregisterGeneratorUndoActions);

    notification.addAction(new DumbAwareAction(RBundle.message("generator.notification.not.found.action.rollback")) {
      @Override
      public void actionPerformed(final @NotNull AnActionEvent e) {
        rollbackTestGenerationSteps();
        notification.expire();
      }
    });
    return notification;
  }

  private void rollbackTestGenerationSteps() {
    WriteCommandAction.runWriteCommandAction(myModule.getProject(), () -> {
      // A disposed module skips the steps and leaves the list as it is.
      if (myModule.isDisposed()) return;

      // Reverse order undoes the latest change first: steps A then B are undone as B then A.
      for (int i = myUndoActions.size() - 1; i >= 0; i--) {
        myUndoActions.get(i).run();
      }
      myUndoActions.clear();
    });
  }
}
