/*
 * Tests the unused local variable inspection on a fake method that contains a block, built from
 * fake PSI elements whose getters are answered by name. The visitor is run on the method first and
 * on the block second. Only locals never read in their scope or its blocks are reported. For the
 * same file renamed with the .rbi extension, buildVisitor returns the empty visitor instead.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.answer;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.element;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.junit.jupiter.api.Test;

class RubyUnusedLocalVariableInspectionTest {
  /**
   * Fake identifier with the given name and one boolean query, such as isLocalVariable, answering
   * true.
   */
  private static RIdentifier identifier(String name, String flag) {
    return answer(answer(element(RIdentifier.class, name), "getName", name), flag, true);
  }

  /**
   * Fake assignment whose text is the target's followed by "=1" and whose object is the target.
   */
  private static RAssignmentExpression assignment(RIdentifier target) {
    return answer(element(RAssignmentExpression.class, target.getText() + "=1", target), "getObject", target);
  }

  @Test
  void variablesNeverReadInTheirScopeOrItsBlocksAreReportedButNotUnderscoredOrBlockShadowedOnes() {
    ApplicationImpl.boot();
    // def m(x, _skip); a = 1; b = 1; foo { |a| a; x; b = 2 }; end
    RIdentifier a = identifier("a", "isLocalVariable");
    RIdentifier b = identifier("b", "isLocalVariable");
    RCodeBlock block = element(RCodeBlock.class, "{|a|a;x;b=2}", identifier("a", "isParameterDeclaration"),
                               identifier("a", "isLocalVariable"), identifier("x", "isLocalVariable"),
                               assignment(identifier("b", "isLocalVariable")));
    // The method's children in source order: parameters x and _skip, the assignments to a and b,
    // then the block.
    RMethod method = element(RMethod.class, "def", identifier("x", "isParameterDeclaration"),
                             identifier("_skip", "isParameterDeclaration"), assignment(a), assignment(b), block);
    // The method and the block each answer a Scope built over themselves.
    answer(method, "getScope", new Scope(method));
    answer(block, "getScope", new Scope(block));

    ProblemsHolder holder = new ProblemsHolder(null, answer(element(PsiFile.class, ""), "getName", "m.rb"), false);
    PsiElementVisitor visitor = new RubyUnusedLocalVariableInspection().buildVisitor(holder, false, new LocalInspectionToolSession(null, 0, 0));
    visitor.visitElement(method);
    visitor.visitElement(block);

    // Only the outer a and b are reported: the block's a is its own parameter, b is only assigned
    // again inside the block, x is read there, and _skip starts with an underscore.
    assertEquals(List.of(a, b), holder.getResults().stream().map(ProblemDescriptor::getPsiElement).toList());
    assertEquals("inspection.unused.locals.message", holder.getResults().get(0).getDescriptionTemplate());

    // Renaming the same file to m.rbi makes buildVisitor return the shared empty visitor.
    answer(holder.getFile(), "getName", "m.rbi");
    assertSame(PsiElementVisitor.EMPTY_VISITOR,
               new RubyUnusedLocalVariableInspection().buildVisitor(holder, false, new LocalInspectionToolSession(null, 0, 0)));
  }
}
