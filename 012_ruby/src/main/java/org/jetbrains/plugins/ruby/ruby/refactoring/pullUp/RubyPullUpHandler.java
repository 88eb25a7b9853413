/*
 * Handles the Pull Members Up refactoring for a Ruby class or module. showDialog finds the
 * container around the caret, gathers its member infos and the candidate targets, and shows a
 * dialog unless something is missing or tests are running. The user's choices go to pullUp, which
 * runs doPullUp as one undoable write command with reformatting postponed, then navigates to an
 * inserted member. doPullUp copies the members into the target grouped by access level and then
 * deletes them from the source.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.pullUp;

import com.intellij.lang.findUsages.DescriptiveNameUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersRefactoringSupport;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassRefactoringHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;

public final class RubyPullUpHandler extends RubyClassRefactoringHandlerBase {
  public void showDialog(Project project, PsiElement element, Editor editor, PsiFile file, DataContext dataContext) {
    final RContainer clazz;
    // Stops before anything else if the file cannot be made writable; the user has already been
    // told why.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(project, file)) return;
    clazz = RubyPsiUtilCore.getContainingRClassOrModule(element);
    // The base handler is expected to call this only when the caret is inside a class or module,
    // so a null here breaks that precondition.
    assert clazz != null;
    RubyMemberInfoStorage infoStorage = RubyClassMembersRefactoringSupport.getSelectedMemberInfos(clazz, element);
    if (infoStorage.getClassMemberInfos(clazz).isEmpty()) {
      CommonRefactoringUtil.showErrorHint(project, editor, RefactoringBundle.getCannotRefactorMessage(RBundle.message(
              "error.hint.no.members.to.pull.up.found")), RefactoringBundle.message("pull.members.up.title"),
              "members.pull.up");
      return;
    }

    // Two target kinds are kept apart: instance classes and static modules. The dialog's isStatic
    // flag later tells insertMethods which kind was chosen.
    Set<RContainer> classes = infoStorage.getInstanceClasses();
    final Set<RContainer> staticModules = infoStorage.getStaticClasses();

    // Both sets are needed for this check: one empty set is fine as long as the other offers a
    // target.
    if (classes.isEmpty() && staticModules.isEmpty()) {
      String message = RefactoringBundle.getCannotRefactorMessage(RBundle.message("pull.up.handler.no.base.classes.in.project",
              DescriptiveNameUtil.getDescriptiveName(clazz)));
      CommonRefactoringUtil.showErrorHint(project, editor, message, RefactoringBundle.message("pull.members.up.title"),
              "members.pull.up");
      return;
    }

    // In unit test mode the method returns once the checks have passed, so tests can check the
    // error hints without a modal dialog; they call pullUp directly.
    if (ApplicationManager.getApplication().isUnitTestMode()) return;
    RubyPullUpDialog dialog = new RubyPullUpDialog(project, clazz, classes, staticModules, infoStorage);
    if (dialog.showAndGet()) {
      // Runs only when the dialog closes with OK; Cancel leaves the PSI untouched.
      pullUp(clazz, dialog.getSelectedMemberInfos(), dialog.getSuperClass(), dialog.isStatic());
    }
  }

  @Override
  protected String getInvalidPositionMessage() {
    return RefactoringBundle.message("the.caret.should.be.positioned.inside.a.class.to.pull.members.from");
  }

  @ApiStatus.Internal
  public static void pullUp(final RContainer clazz,
                            final Collection<RubyMemberInfo> selectedMemberInfos,
                            final RContainer superClass,
                            final boolean isStatic) {
    final Project project = clazz.getProject();
    // The lambdas nest from outside in: command (one undo step, named after the source class),
    // postponed formatting (insertions are reformatted once at the end, not after each edit), then
    // the write action that changes the PSI and navigates.
    CommandProcessor.getInstance().executeCommand(project, () -> PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(
            () -> WriteAction.run(
                    () -> navigate(doPullUp(selectedMemberInfos, superClass, isStatic)))),
        RefactoringBundle.message("pullUp.command", DescriptiveNameUtil.getDescriptiveName(clazz)), null);
  }

  @Nullable
  private static PsiElement doPullUp(Collection<RubyMemberInfo> selectedMemberInfos, RContainer superClass, boolean isStatic) {
    Collection<RubyMemberInfo> pub = new ArrayList<>();
    Collection<RubyMemberInfo> prot = new ArrayList<>();
    Collection<RubyMemberInfo> priv = new ArrayList<>();
    // Splits the selection into three lists by access level so each group can be inserted under
    // its own modifier.
    RubyClassMembersPsiHelper.splitByAccess(selectedMemberInfos, pub, prot, priv);

    // Private members go in first, then protected, then public. Removal runs only after all three
    // insertions have used the selected infos.
    PsiElement anchorPrivate = RubyClassMembersPsiHelper.insertMethods(superClass, priv, "private", isStatic);
    PsiElement anchorProtected = RubyClassMembersPsiHelper.insertMethods(superClass, prot, "protected", isStatic);
    PsiElement anchorPublic = RubyClassMembersPsiHelper.insertMethods(superClass, pub, "public", isStatic);

    RubyClassMembersPsiHelper.removeMembers(selectedMemberInfos);
    // Navigation prefers the public anchor, then protected, then private. Example: if the public
    // insertion gives null and the protected one gives an element, the caret goes to the protected
    // anchor. If all three are null, navigate gets null.
    return anchorPublic != null ? anchorPublic : (anchorProtected != null ? anchorProtected : anchorPrivate);
  }

  @Override
  protected String getHelpId() {
    return "members.pull.up";
  }

  @Override
  protected String getTitle() {
    return RefactoringBundle.message("pull.members.up.title");
  }
}
