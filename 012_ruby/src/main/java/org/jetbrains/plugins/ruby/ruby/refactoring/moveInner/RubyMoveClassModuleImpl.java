package org.jetbrains.plugins.ruby.ruby.refactoring.moveInner;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.RenameUtil;
import com.intellij.usageView.UsageInfo;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersPsiHelper;

/**
 * Moves a class or module to a file of its own under a new name: its references take the new name, its text goes to
 * the new file, which the old file then requires.
 */
final class RubyMoveClassModuleImpl {
  private static final Logger LOG = Logger.getInstance(RubyMoveClassModuleImpl.class);

  private RubyMoveClassModuleImpl() {
  }

  /**
   * Asks for the new name of the class or module (its qualified name is offered); the new file is named after it by the
   * naming conventions, in the directory of the current file. False when the element is no class or module.
   */
  static boolean doMove(PsiElement element, Project project) {
    // The instanceof test also rejects null.
    if (!(element instanceof RClass || element instanceof RModule)) return false;
    RContainer container = (RContainer)element;
    PsiDirectory directory = container.getContainingFile().getContainingDirectory();
    // Without a directory the new file has nowhere to go.
    if (directory == null) return false;
    String newName = Messages.showInputDialog(project, RBundle.message("refactoring.move.class.module.new.name"),
                                              RBundle.message("refactoring.move.class.module"), null,
                                              container.getFQNWithNesting().getFullPath(), null);
    // Cancel or a blank name returns true: the element was handled and nothing changed.
    if (newName == null || newName.isBlank()) return true;
    // The file name comes from the new name and the element's module, which may be null.
    String filePath = RubyRefactoringUtil.getNewFileName(newName, ModuleUtilCore.findModuleForPsiElement(container));
    new RubyMoveClassModuleProcessor(project, container, newName, filePath, directory).run();
    return true;
  }

  static void performRefactoring(@NotNull RContainer container, @NotNull String newName, @NotNull String filePath,
                                 @NotNull PsiDirectory directory, UsageInfo @NotNull [] usages) {
    // The references are renamed first, while they still resolve to the container under its old
    // name and place.
    for (UsageInfo usage : usages) {
      RenameUtil.rename(usage, newName);
    }
    PsiFile fromFile = container.getContainingFile();
    // Renamed before its text is copied, so the new file holds the declaration with the new name.
    container.setName(newName);
    try {
      // The text is copied before the container is removed; removing it first would lose it.
      RFile file = RubyClassMembersPsiHelper.createTargetFile(container.getProject(), directory.getVirtualFile(), filePath, container.getText());
      RubyClassMembersPsiHelper.removeContainer(container);
      // The old file then requires the new one.
      RubyClassMembersPsiHelper.insertRequire(fromFile, file);
    }
    catch (IOException e) {
      // On an I/O failure the references and the container's name stay changed; the error is only
      // logged.
      LOG.error(e);
    }
  }
}
