/*
 * Options dialog for inlining a Ruby method: it shows the method's name with its parameters and
 * offers either this invocation only or all invocations with the method removed. On confirmation
 * it passes the editor, method, caret reference and that choice to RubyInlineMethodProcessor.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.inline;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.inline.InlineOptionsDialog;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;

public class RubyInlineMethodDialog extends InlineOptionsDialog {
  private final Editor myEditor;
  private final RMethod myMethod;
  private final PsiReference myReference;

  public RubyInlineMethodDialog(Project project, Editor editor, RMethod method, PsiReference reference, boolean inlineSingleCallAvailable) {
    super(project, true, method);
    myEditor = editor;
    myMethod = method;
    myReference = reference;
    // The caller decides whether the single-invocation option applies; the value is set before
    // init() builds the dialog.
    myInvokedOnReference = inlineSingleCallAvailable;

    setTitle(getRefactoringName());
    init();
  }

  @Override
  protected String getNameLabelText() {
    return RefactoringBundle.message("inline.method.method.label",
                                     RMethodPresentationUtil.formatName(myMethod, RMethodPresentationUtil.SHOW_NAME | RMethodPresentationUtil.SHOW_PARAMETERS), "");
  }

  protected String getBorderTitle() {
    return RefactoringBundle.message("inline.method.border.title");
  }

  protected String getInlineThisText() {
    return RefactoringBundle.message("this.invocation.only.and.keep.the.method");
  }

  @Override
  protected boolean isInlineThis() {
    // Makes inlining only this invocation the option selected at first.
    return true;
  }

  protected String getInlineAllText() {
    return RefactoringBundle.message("all.invocations.and.remove.the.method");
  }

  protected void doAction() {
    // isInlineThisOnly carries the user's choice, so the processor either inlines only the call at
    // myReference or inlines every call and removes the method.
    invokeRefactoring(new RubyInlineMethodProcessor(getProject(), myEditor, myMethod, myReference, isInlineThisOnly()));
  }

  protected String getHelpId() {
    return "refactoring.inlineMethod";
  }

  @NlsContexts.DialogTitle
  public static String getRefactoringName() {
    return RefactoringBundle.message("inline.method.title");
  }
}
