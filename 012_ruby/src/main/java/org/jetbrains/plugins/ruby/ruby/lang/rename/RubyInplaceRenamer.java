/*
 * Checks, after an in-place variable rename ends, whether the new name clashes with another
 * variable assigned in the same scope, and shows an error hint if it does. finish lets the base
 * class end the template, then calls hasDuplicatedVariables unless the template manager says to
 * skip in tests. hasDuplicatedVariables walks the control flow of a ScopeHolder scope, looking at
 * write instructions. It uses isElementEditing to leave out the occurrences the live template is
 * renaming, matched by text range against its segments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.rename;

import com.intellij.codeInsight.controlflow.ControlFlow;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenamer;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;

public class RubyInplaceRenamer extends VariableInplaceRenamer {

  public RubyInplaceRenamer(PsiNamedElement elementToRename,
                            final Editor editor) {
    super(elementToRename, editor);
  }

  @Override
  public void finish(boolean success) {
    // The base class ends the template first, and the clash check below runs only after that.
    super.finish(success);

    if (((TemplateManagerImpl)TemplateManager.getInstance(myProject)).shouldSkipInTests())
      return;

    // Only a successful rename is checked, so a cancelled rename never shows the hint.
    if (success && hasDuplicatedVariables()) {
      CommonRefactoringUtil.showErrorHint(myProject,
                                          myEditor,
                                          RBundle.message("rename.already.existing.variable",
                                                          myInsertedName),
                                          "",
                                          null);
    }
  }

  private boolean hasDuplicatedVariables() {
    if (myScope instanceof ScopeHolder) {
      ControlFlow flow = ((ScopeHolder)myScope).getControlFlow();
      for (Instruction instruction : flow.getInstructions()) {
        // Only writes count, so reading a variable that has the new name gives no hint; renaming a
        // to b where b = 1 already exists in scope returns true.
        if (instruction instanceof ReadWriteInstruction && ((ReadWriteInstruction)instruction).getAccess() instanceof WriteAccess) {
          String name = ((ReadWriteInstruction)instruction).getName();

          // The writes of the variable being renamed also carry the new name, so they are excluded
          // here.
          if (name.equals(myInsertedName) && !isElementEditing(instruction)) {
            return true;
          }
        }
      }
    }
    // Reached when the scope is not a ScopeHolder or when no other write uses the new name.
    return false;
  }

  // True when the instruction's element is one of the segments currently being edited by the template
  private boolean isElementEditing(@NotNull Instruction instruction) {
    final TemplateState templateState = TemplateManagerImpl.getTemplateState(myEditor);
    // This method expects an active template on the editor.
    assert templateState != null;

    PsiElement element = instruction.getElement();
    // An instruction with no PSI element counts as being edited, so it is never reported as a
    // clash.
    if (element == null) {
      return true;
    }

    boolean isElementEditing = false;
    // Ranges must be exactly equal; the loop stops at the first matching segment, and with zero
    // segments the result is false.
    for (int i = 0; i < templateState.getSegmentsCount(); ++i) {
      isElementEditing = instruction.getElement().getTextRange().equals(templateState.getSegmentRange(i));
      if (isElementEditing) {
        break;
      }
    }
    return isElementEditing;
  }

}
