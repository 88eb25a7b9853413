/*
 * Runs the refactoring that moves a Ruby class or module container under a new name into a given
 * file path and directory. The constructor captures the container and its symbol type. Usages are
 * then collected as if the container were renamed to the new name, and those usages are handed
 * with the target path and directory to RubyMoveClassModuleImpl, which does the edit. The usage
 * view descriptor shows the container alone as the processed element, with a header built from its
 * type.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.moveInner;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.rename.RenameUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyMoveClassModuleProcessor extends BaseRefactoringProcessor {
  @NotNull
  private final RContainer myContainer;
  @NotNull
  private final String myNewContainerName;
  @NotNull
  private final String myFilePath;
  @NotNull
  private final PsiDirectory myDirectory;
  @NotNull
  private final Type myType;

  public RubyMoveClassModuleProcessor(@NotNull Project project,
                                      @NotNull RContainer container,
                                      @NotNull String newContainerName,
                                      @NotNull String filePath, @NotNull PsiDirectory directory) {
    super(project);
    myContainer = container;
    // The symbol type is read once here and used later for the usage view header text.
    myType = myContainer.getSymbolType();
    myNewContainerName = newContainerName;
    myFilePath = filePath;
    myDirectory = directory;
  }

  @Override
  protected @NotNull UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
    return new UsageViewDescriptor() {
      @Override
      public PsiElement @NotNull [] getElements() {
        // The container is the only processed element, so the preview lists usages under this
        // single node.
        return new PsiElement[] {myContainer};
      }

      @Override
      public String getProcessedElementsHeader() {
        return RBundle.message("refactoring.move.class.module.header", myType.getPresentableName());
      }

      public @NotNull String getCodeReferencesText(int usagesCount, int filesCount) {
        return RBundle.message("refactoring.move.class.module.members", UsageViewBundle.getReferencesString(usagesCount, filesCount));
      }
    };
  }

  @Override
  public UsageInfo @NotNull [] findUsages() {
    // The map is created fresh on each search, so nothing is carried over between runs of
    // findUsages.
    Map<? extends PsiElement,String> myAllRenames = new ConcurrentHashMap<>();
    // Usages are found as for a rename to the new container name, with both search flags true so
    // occurrences in strings, comments and plain text are included.
    return RenameUtil.findUsages(myContainer, myNewContainerName, true, true, myAllRenames);
  }

  @Override
  public void performRefactoring(UsageInfo @NotNull [] usages) {
    // The usages passed in are the ones the base processor found and kept, which may be fewer than
    // findUsages returned if some were excluded in the preview.
    RubyMoveClassModuleImpl.performRefactoring(myContainer, myNewContainerName, myFilePath, myDirectory, usages);
  }

  @Override
  protected @NotNull String getCommandName() {
    // The command name pairs the container's current name with the new name.
    return RBundle.message("refactoring.move.class.command.name", myContainer.getName(), myNewContainerName);
  }
}
