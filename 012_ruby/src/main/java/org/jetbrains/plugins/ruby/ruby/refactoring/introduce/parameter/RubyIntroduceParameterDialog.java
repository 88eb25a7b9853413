/*
 * Shows the modal dialog for introducing a method parameter from a selected Ruby expression. The
 * name field, replace-all choice and argument-type combo box come from an embedded
 * RubyIntroduceDialog, whose panel becomes this dialog's center panel. A
 * RubyIntroduceParameterProcessor built up front does the actual refactoring. Each control update
 * in the inner dialog checks whether a keyword argument would clash with an existing argument name
 * and refreshes the outer OK button. On OK, the chosen type and name are passed to the processor
 * before it runs.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce.parameter;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.RefactoringDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.IntroduceValidator;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceDialog;

public class RubyIntroduceParameterDialog extends RefactoringDialog {

  private final MyRubyIntroduceDialog myRubyIntroduceDialog;
  private final RubyIntroduceParameterProcessor myProcessor;
  /**
   * Maps each allowed type's presentable name to that type, in the order of the allowedTypes list;
   * the keys fill the combo box and getType maps the selection back.
   */
  private Map<String, ArgumentInfo.Type> myArgumentTypeOptions;

  public RubyIntroduceParameterDialog(Project project,
                                      PsiElement expression,
                                      List<PsiElement> elementsToReplace,
                                      IntroduceValidator validator,
                                      String[] suggestedNames,
                                      Runnable fixInsideMethodRunnable,
                                      Function<ArgumentInfo.Type, RPsiElement> argumentToInsertCreator,
                                      List<ArgumentInfo.Type> allowedTypes) {
    super(project, true);
    setTitle(RBundle.message("refactoring.introduce.parameter.dialog.title"));
    myProcessor = new RubyIntroduceParameterProcessor(project, expression, fixInsideMethodRunnable, argumentToInsertCreator);
    // Must run before the inner dialog is built, because its constructor reads this map's keys;
    // the title is set earlier for the same reason, since the inner dialog copies getTitle().
    setArgumentTypeOptions(allowedTypes);

    myRubyIntroduceDialog = new MyRubyIntroduceDialog(project, elementsToReplace, validator, suggestedNames);
    // The inner dialog only supplies controls and state, so it stays non-modal while this dialog
    // is the modal one.
    myRubyIntroduceDialog.setModal(false);
    setModal(true);
    init();
    validateButtons();
  }

  @NotNull
  public String getName() {
    return Objects.requireNonNull(myRubyIntroduceDialog.getName());
  }

  @Nullable
  public ArgumentInfo.Type getType() {
    // Null until the constructor assigns the inner dialog, so calls made before then report no
    // type.
    if (myRubyIntroduceDialog == null) return null;
    Object typeValue = myRubyIntroduceDialog.getType();
    // Any other combo value, or a name absent from the map, yields null.
    if (typeValue instanceof String)
      return myArgumentTypeOptions.get((String)typeValue);
    else
      return null;
  }

  public boolean doReplaceAllOccurrences() {
    return myRubyIntroduceDialog.doReplaceAllOccurrences();
  }

  public JComponent getPreferredFocusedComponent() {
    return myRubyIntroduceDialog.getPreferredFocusedComponent();
  }

  @Override
  protected String getHelpId() {
    return "refactoring.introduceParameter";
  }

  @Override
  protected void doAction() {
    if (!isOKActionEnabled()) {
      return;
    }
    myProcessor.setArgumentOfType(getType(), getName());
    invokeRefactoring(myProcessor);
  }

  @Override
  protected JComponent createCenterPanel() {
    return myRubyIntroduceDialog.createCenterPanel();
  }

  @Override
  protected boolean areButtonsValid() {
    return myRubyIntroduceDialog != null &&
           myRubyIntroduceDialog.isOKActionEnabled();
  }

  private void setArgumentTypeOptions(@NotNull List<ArgumentInfo.Type> allowedTypes) {
    myArgumentTypeOptions = new LinkedHashMap<>();
    for (ArgumentInfo.Type type : allowedTypes) {
      myArgumentTypeOptions.put(new ArgumentInfo("param", type).getPresentableName(), type);
    }
  }

  private final class MyRubyIntroduceDialog extends RubyIntroduceDialog {

    private MyRubyIntroduceDialog(final Project project,
                                  final List<PsiElement> elementsToReplace,
                                  final IntroduceValidator validator,
                                  final String[] suggestedNames) {
      super(project, RubyIntroduceParameterDialog.this.getTitle(), RubyIntroduceParameterDialog.this.getHelpId(),
            elementsToReplace.size(), validator, suggestedNames);
      setTypePanelVisible(true);
      setUpTypeComboBox(myArgumentTypeOptions.keySet());
    }

    @Override
    protected void updateControls() {
      super.updateControls();
      checkTypeAvailable();
      RubyIntroduceParameterDialog.this.validateButtons();
    }

    @Override
    protected void checkTypeAvailable() {
      // Leaves any other validation error in place; only the named-parameter error, set by an
      // earlier pass of this method, is recomputed here.
      if (hasError() && !RBundle.message("refactoring.introduce.named.parameter.error").equals(getError())) {
        return;
      }

      ArgumentInfo.Type type = RubyIntroduceParameterDialog.this.getType();
      boolean typeAvailable = true;
      // A single space, rather than a message, is set when there is no clash.
      String error = " ";
      // Only keyword arguments clash by name: with a keyword type chosen and an existing argument
      // named x, entering x disables OK and shows the named-parameter error.
      if (type != null && type.isKeyword()) {
        typeAvailable = !myProcessor.hasArgumentWithName(getName());
      }
      if (!typeAvailable) {
        error = RBundle.message("refactoring.introduce.named.parameter.error");
      }
      setOKActionEnabled(typeAvailable);
      setError(error);
      RubyIntroduceParameterDialog.this.validateButtons();
    }

    @Override
    protected JComponent createCenterPanel() {
      return super.createCenterPanel();
    }
  }
}
