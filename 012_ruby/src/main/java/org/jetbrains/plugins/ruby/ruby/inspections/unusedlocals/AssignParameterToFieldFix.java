/*
 * Builds the quick fix offered for an unused Ruby method parameter: its display name embeds the
 * parameter's text, and applying it parses a new "@x = x" statement and inserts it into the
 * enclosing method. The name is fixed when the fix is constructed, while applyFix works only from
 * the descriptor's element, which it casts to an identifier.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * Quick fix for an unused method parameter: inserts an assignment of the parameter to an instance
 * variable of the same name at the start of the declaring method's body.
 */
public class AssignParameterToFieldFix implements LocalQuickFix {
  /**
   * Display text computed once from the identifier given to the constructor, with the identifier
   * text passed as both message arguments.
   */
  @Nls private final String myName;

  private static final Logger LOG = Logger.getInstance(AssignParameterToFieldFix.class);

  public AssignParameterToFieldFix(RIdentifier identifier) {
    myName = RBundle.message("intention.name.assign.parameter.to.field", identifier.getText(), identifier.getText());
  }

  @Override
  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getFamilyName() {
    return RBundle.message("ruby.intention.assign.field.from.parameter");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final RIdentifier element = (RIdentifier) descriptor.getPsiElement();
    // For a parameter named count the parsed text is "@count = count". It is built before the
    // parameter check, so it is created even when the later branch rejects the identifier.
    final RPsiElement newAssignStatement = RubyElementFactoryCore.createElementFromText(element, "@" + element.getText() + " = " + element.getText());
    if (element.isMethodParameterDeclaration()) {
      final RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class);
      if (method != null) {
        // The assignment goes before the existing body statements, so the method's result is kept.
        final PsiElement first = method.getCompoundStatement().getFirstChild();
        // An empty body has no first child to insert before, so the statement is appended instead.
        if (first == null) {
          method.getCompoundStatement().add(newAssignStatement);
        } else {
          method.getCompoundStatement().addBefore(newAssignStatement, first);
        }
      }
    } else {
      // Identifiers that are not method parameter declarations are only logged, and the tree is
      // left unchanged.
      LOG.error("Parameter type is not supported for id: " + element.getText());
      return;
    }
  }
}
