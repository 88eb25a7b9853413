/*
 * Runs the Extract Module refactoring on a Ruby class or module. showDialog finds the enclosing
 * container and the preselected members, then passes the dialog's choices to extractModule.
 * extractModule wraps the work in an undoable command with postponed formatting and a write
 * action. doExtractModule writes the members into a new module file, deletes them from the source,
 * adds a require for the new file, and adds an extend or include line to the container. It then
 * hands the new module to navigate.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractModule;

import com.intellij.lang.findUsages.DescriptiveNameUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.refactoring.RefactoringBundle;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersRefactoringSupport;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassRefactoringHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;

@SuppressWarnings("UnusedDeclaration")
public final class RubyExtractModuleHandler extends RubyClassRefactoringHandlerBase {

  // todo user-friendly errors + inspection

  private static final Logger LOG = Logger.getInstance(RubyExtractModuleHandler.class);

  @Override
  public void showDialog(Project project, PsiElement element, Editor editor, PsiFile file, DataContext dataContext) {
    // Any container counts here, class or module; the assert is the only guard against a caret
    // outside one.
    final RContainer klass = RubyPsiUtilCore.getContainingRClassOrModule(element);
    assert klass != null;
    // Member infos are collected before the unit-test check. In test mode the method returns
    // without any dialog or change.
    final RubyMemberInfoStorage rubyMemberInfoStorage = RubyClassMembersRefactoringSupport.getSelectedMemberInfos(klass, element);

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return;
    }
    final ExtractModuleDialog dialog = new ExtractModuleDialog(project, klass, rubyMemberInfoStorage);
    // showAndGet returns true only when the user confirms; cancelling leaves the code untouched.
    if (dialog.showAndGet()) {
      extractModule(klass, dialog.getSelectedMemberInfos(),
                    dialog.getSuperBaseName(),
                    dialog.getTargetDirectory(),
                    dialog.isStatic());
    }
  }

  @ApiStatus.Internal
  public static void extractModule(RContainer clazz, Collection<RubyMemberInfo> members, String moduleName,
                                   VirtualFile targetDirectory, boolean isStatic) {
    final Project project = clazz.getProject();
    // The nesting matters. The command makes the whole change one undo step, the postponed
    // formatting reformats once at the end, and the write action is needed for modifying the PSI
    // and the file system.
    CommandProcessor.getInstance().executeCommand(project, () -> {
      PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(() -> {
        WriteAction.run(() -> {
          try {
            navigate(doExtractModule(clazz, members, moduleName, targetDirectory, isStatic));
          }
          catch (IOException e) {
            LOG.error(e);
          }
        });
      });
    }, RBundle.message("refactoring.extract.module.command", DescriptiveNameUtil.getDescriptiveName(clazz)), null);
  }

  /**
   * Do not invoke directly, instead use {@link #extractModule(RContainer, Collection, String, VirtualFile, boolean)}
   */
  private static PsiElement doExtractModule(RContainer clazz,
                                            Collection<RubyMemberInfo> members,
                                            String moduleFqn,
                                            VirtualFile targetDirectory, boolean isStatic) throws IOException {
    final Project project = clazz.getProject();
    // The module text is built from the members before removeMembers deletes them from the source
    // container; swapping these steps would lose their text.
    final String statements = RubyClassMembersPsiHelper.prepareContainerStatements(moduleFqn, members, "module", isStatic);
    final Module module = ModuleUtilCore.findModuleForPsiElement(clazz);
    final RFile file = RubyClassMembersPsiHelper
      .createTargetFile(project, targetDirectory, RubyRefactoringUtil.getNewFileName(moduleFqn, module), statements);
    RubyClassMembersPsiHelper.removeMembers(members);
    RubyClassMembersPsiHelper.insertRequire(clazz.getContainingFile(), file);
    // A static context uses extend so the methods become singleton methods of the container. For
    // isStatic true and moduleFqn "Foo::Bar", the inserted line is "extend Foo::Bar".
    insertInclude(clazz, moduleFqn, isStatic ? "extend" : "include");

    // Returns the module element inside the new file, which extractModule passes to navigate.
    return RubyClassMembersPsiHelper.findPrepared(file, moduleFqn);
  }

  private static void insertInclude(RContainer clazz, String moduleFqn, String include) {
    // The text is parsed at the container's language level, and only non-empty top-level elements
    // are kept, so the trailing newline yields no element.
    final List<RPsiElement> elements =
      RubyElementFactoryCore.getNotEmptyTopLevelElements(clazz.getProject(), include + " " + moduleFqn + "\n", RubyLanguageLevelService.getLanguageLevelByElement(clazz));

    // The elements are inserted relative to the container's first child, which places the extend
    // or include line near the top of the body.
    RefactoringPsiHelper.insertElements(clazz.getFirstChild(), elements);
  }

  @Override
  protected String getHelpId() {
    return "refactoring.extractModule";
  }

  @Override
  protected String getTitle() {
    return RBundle.message("refactoring.extract.module.header");
  }

  @Override
  protected String getInvalidPositionMessage() {
    return RefactoringBundle.message("error.wrong.caret.position.class");
  }
}
