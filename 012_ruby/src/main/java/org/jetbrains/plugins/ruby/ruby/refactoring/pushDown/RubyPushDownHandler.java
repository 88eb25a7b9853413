/*
 * Starts Push Members Down from the editor for the Ruby class or module around the caret. It
 * builds the member infos for the selection and collects the derived classes. It stops with an
 * error hint if there are no members or no subclass. Otherwise it opens RubyPushDownDialog with a
 * new RubyPushDownProcessor bound to the same container.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.pushDown;

import com.intellij.lang.findUsages.DescriptiveNameUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersRefactoringSupport;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassRefactoringHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;

public final class RubyPushDownHandler extends RubyClassRefactoringHandlerBase {
  public void showDialog(Project project, PsiElement element, Editor editor, PsiFile file, DataContext dataContext) {
    final RContainer clazz = RubyPsiUtilCore.getContainingRClassOrModule(element);
    // The base handler is expected to call this only with the caret inside a class or module; null
    // breaks that precondition.
    assert clazz != null;
    RubyMemberInfoStorage infoStorage = RubyClassMembersRefactoringSupport.getSelectedMemberInfos(clazz, element);

    Set<RContainer> classes = new HashSet<>();
    // The set is filled only to check whether any subclass exists; the dialog does not receive it.
    RubyOverrideImplementUtil.addDerivedClasses(clazz, classes);

    // The no-members check comes before the no-subclass check, so a container with neither gets
    // only the no-members message.
    if (infoStorage.getClassMemberInfos(clazz).isEmpty()) {
      CommonRefactoringUtil
              .showErrorHint(project, editor, RefactoringBundle.getCannotRefactorMessage(RBundle.message(
                      "error.hint.no.members.to.push.down.found")), RefactoringBundle.message("push.members.down.title"),
                      "members.push.down");
      return;
    }

    if (classes.isEmpty()) {
      CommonRefactoringUtil
              .showErrorHint(project, editor,
                  RBundle.message("refactoring.push.down.error.cannot.perform.refactoring.no.child.classes", DescriptiveNameUtil.getDescriptiveName(clazz)),
                      RefactoringBundle.message("push.members.down.title"), "members.push.down");
      return;
    }

    // Tests stop after validation so no dialog opens; the error-hint paths above still run.
    if (ApplicationManager.getApplication().isUnitTestMode()) return;

    final RubyPushDownDialog dialog = new RubyPushDownDialog(project, clazz, infoStorage, new RubyPushDownProcessor(clazz));
    // The processor is created for the source container here, and the dialog sends it the selected
    // members when OK is pressed.
    dialog.show();
  }

  @Override
  protected String getHelpId() {
    return "members.push.down";
  }

  @Override
  protected String getTitle() {
    return RefactoringBundle.message("push.members.down.title");
  }

  @Override
  protected String getInvalidPositionMessage() {
    return RefactoringBundle.message("the.caret.should.be.positioned.inside.a.class.to.push.members.from");
  }
}
