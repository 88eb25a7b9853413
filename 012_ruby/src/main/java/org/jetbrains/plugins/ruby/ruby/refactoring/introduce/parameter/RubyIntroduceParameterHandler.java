/*
 * Drives the Ruby introduce-parameter refactoring from the caret. performAction rejects carets
 * outside a method, methods whose argument list has parse errors, and methods where no argument
 * type can be inserted; otherwise it hands off to the base handler, which reaches
 * performActionOnElement. With a name given, the refactoring runs at once using the type in
 * myType. Without one, suggested names and allowed types are computed in a background read action
 * and a RubyIntroduceParameterDialog is shown. In both paths the processor calls back here to
 * replace occurrences and to build the new argument with createArgument, which also records the
 * type in myType.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce.parameter;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.IntroduceValidator;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.variable.RubyIntroduceVariableHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.replacement.RubyReplacementBase;

public class RubyIntroduceParameterHandler extends RubyIntroduceHandlerBase {

  /**
   * Argument type used when a name is passed directly to performActionOnElement; createArgument
   * overwrites it with each type it builds.
   */
  @NotNull
  private ArgumentInfo.Type myType = ArgumentInfo.Type.PREDEFINED;

  public void setType(@NotNull ArgumentInfo.Type type) {
    myType = type;
  }

  @Override
  protected String getHelpId() {
    return HELP_ID;
  }

  @Override
  protected String getTitle() {
    return RefactoringBundle.message("introduce.parameter.title");
  }

  @Override
  protected String getFeatureID() {
    return "refactoring.introduceParameter";
  }

  /**
   * Also sets the splat flag that createArgument passes for predefined and keyword arguments.
   */
  @Override
  protected boolean isSplatAllowed() {
    return false;
  }

  @Override
  protected IntroduceValidator createValidator(PsiElement selectedExpression, List<PsiElement> allOccurrences) {
    return new RubyIntroduceVariableHandler.MyValidator(selectedExpression, allOccurrences);
  }

  @Override
  protected RPsiElement getSearchScope(PsiElement selectedExpression) {
    // Occurrences are looked for only inside the nearest enclosing method; the cast yields null
    // when there is none.
    return (RPsiElement)PsiTreeUtil.getParentOfType(selectedExpression, RMethod.class);
  }

  @Nullable
  @Override
  protected PsiElement insertDeclaration(String newVariableName,
                                         PsiElement declaration,
                                         PsiElement selectedExpression,
                                         List<PsiElement> elementsToReplace,
                                         boolean replaceAll) {
    // No local declaration is inserted; the new argument is built by createArgument and inserted
    // through the processor.
    return null;
  }

  @Override
  public void performAction(final Project project,
                            final Editor editor,
                            final PsiFile file,
                            @Nullable final String name,
                            boolean replaceAllOccurrences,
                            int selectedOccurrence) {
    if (!CommonRefactoringUtil.checkReadOnlyStatus(project, file)) return;

    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    final RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class);
    if (method == null) {
      CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.parameter.outside.method.error"),
                                          getTitle(), getHelpId());
      return;
    }

    // A null argument list passes this check; only parse errors directly under an existing list
    // stop the refactoring.
    if (method.getArgumentList() != null && PsiUtilCore.hasErrorElementChild(method.getArgumentList())) {
      CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.parameter.has.error.arguments"),
                                          getTitle(), getHelpId());
      return;
    }

    List<ArgumentInfo.Type> allowedTypes = getAllowedTypes(method);
    if (allowedTypes.isEmpty()) {
      CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.parameter.no.acceptable.type"),
                                          getTitle(), getHelpId());
      return;
    }

    super.performAction(project, editor, file, name, replaceAllOccurrences, selectedOccurrence);
  }

  @Override
  public void performActionOnElement(final Project project,
                                     final Editor editor,
                                     final RubyReplacementBase elementToReplace,
                                     final String name,
                                     final boolean replaceAll) {
    final RPsiElement expression = elementToReplace.getExpression();
    if (expression == null) return;
    final List<PsiElement> elementsToReplace = elementToReplace.getOccurrences();

    if (name != null) {
      // The replace callback captures the given name and replaceAll flag, so how occurrences are
      // replaced is fixed before the processor runs.
      final RubyIntroduceParameterProcessor processor =
        new RubyIntroduceParameterProcessor(project, expression, () -> performReplace(project, null, elementToReplace, name, replaceAll),
                                            type -> createArgument(elementToReplace, name, type));
      processor.setArgumentOfType(myType, name);
      // Finding usages and performing the refactoring happen inside one write command, so the
      // whole change forms a single undoable command.
      WriteCommandAction.runWriteCommandAction(project, null, null, () -> processor.performRefactoring(processor.findUsages()));
    }
    else {
      final IntroduceValidator validator = createValidator(expression, elementsToReplace);
      RMethod parentMethod = PsiTreeUtil.getParentOfType(elementToReplace.getElement(), RMethod.class);
      assert parentMethod != null : "Element is not in the method";
      // Name suggestion and type checks read PSI, so they run as a non-blocking read action on the
      // app executor; the dialog is then built on the UI thread.
      ReadAction.nonBlocking(() -> Pair.create(getSuggestedNames(expression, validator), getAllowedTypes(parentMethod)))
        .finishOnUiThread(ModalityState.defaultModalityState(), namesAndTypes -> {
          final List<String> names = namesAndTypes.first;
          final List<ArgumentInfo.Type> allowedTypes = namesAndTypes.second;
          // The callbacks passed to the dialog's constructor need the dialog itself, which only
          // exists after the constructor returns, so they read it through this Ref, filled before
          // show() lets them run.
          final Ref<RubyIntroduceParameterDialog> ref = new Ref<>();
          final RubyIntroduceParameterDialog dialog = new RubyIntroduceParameterDialog(project, expression, elementsToReplace,
                                                             validator, ArrayUtilRt.toStringArray(names), () -> {
                  RubyIntroduceParameterDialog parameterDialog = ref.get();
                  performReplace(project, null, elementToReplace, parameterDialog.getName(), parameterDialog.doReplaceAllOccurrences());
                },
                                                             type -> createArgument(elementToReplace, ref.get().getName(), type),
                                                             allowedTypes);
          ref.set(dialog);
          dialog.show();
        }).submit(AppExecutorUtil.getAppExecutorService());
    }
  }

  @Nullable
  private RPsiElement createArgument(@NotNull RubyReplacementBase elementToReplace,
                                     @NotNull String name,
                                     @NotNull ArgumentInfo.Type type) {
    // Side effect: remembers the type last built, which later direct calls of
    // performActionOnElement reuse.
    myType = type;
    if (type == ArgumentInfo.Type.PREDEFINED) {
      return createDeclaration(elementToReplace, name, isSplatAllowed());
    }
    else if (type.isKeyword()) {
      // Keyword arguments are built by parsing a throwaway method whose parameter list is the
      // extracted text and taking its first argument; the result is null if the expression is
      // missing or the text does not parse as a method.
      String assignmentText = elementToReplace.getExtractedText(name, true, isSplatAllowed());
      RMethod method = ObjectUtils.tryCast(
        ObjectUtils.doIfNotNull(elementToReplace.getExpression(), expression -> RubyElementFactoryCore.createElementFromText(
          expression, "def foo " + assignmentText + ";end")), RMethod.class);
      return ObjectUtils.doIfNotNull(method, m -> m.getArguments().get(0));
    }
    else {
      // Other types build an assignment, using the array form for ARRAY, and keep only its
      // right-hand value; any non-assignment result gives null.
      return ObjectUtils.doIfCast(
        createDeclaration(elementToReplace, name, type == ArgumentInfo.Type.ARRAY), RAssignmentExpression.class,
        RAssignmentExpression::getValue);
    }
  }

  @NotNull
  private static List<ArgumentInfo.Type> getAllowedTypes(@NotNull RMethod method) {
    List<ArgumentInfo.Type> allowedTypes = new ArrayList<>();
    // Enum declaration order is kept and becomes the order of the dialog's type combo box.
    for (ArgumentInfo.Type t : ArgumentInfo.Type.values()) {
      if (RubyPsiUtil.canInsertArgumentOfType(method, t)) {
        allowedTypes.add(t);
      }
    }
    return allowedTypes;
  }

  /**
   * Same string as getFeatureID and the dialog's help id.
   */
  @NotNull
  public static final String HELP_ID = "refactoring.introduceParameter";
}
