/*
 * Tests the global variable naming inspection on fake PSI. The visitor reports only assigned
 * globals whose names break the rules, and buildErrorString chooses its message key by checking
 * the length bounds before the pattern.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.junit.jupiter.api.Test;

class RubyGlobalVariableNamingConventionInspectionTest {
  /**
   * Fake $name global whose getName returns the name without the dollar; when assigned, it is also
   * wrapped in a fake assignment expression that answers the variable as its object.
   */
  private static RGlobalVariable global(String name, boolean assigned) {
    RGlobalVariable variable = FakePsi.answer(FakePsi.element(RGlobalVariable.class, "$" + name), "getName", name);
    if (assigned) FakePsi.answer(FakePsi.element(RAssignmentExpression.class, "$" + name + " = 1", variable), "getObject", variable);
    return variable;
  }

  @Test
  void onlyAssignedGlobalsWithABadNameAreReportedOnTheNameAfterTheDollar() {
    RubyGlobalVariableNamingConventionInspection inspection = new RubyGlobalVariableNamingConventionInspection();
    ProblemsHolder holder = new ProblemsHolder(null, null, false);
    RubyInspectionVisitor visitor = inspection.buildVisitor(holder, false);
    RGlobalVariable bad = global("Cache", true);
    visitor.visitRGlobalVariable(bad);
    visitor.visitRGlobalVariable(global("Read", false));
    // Assigned but lowercase with an underscore, so it passes; "Read" is capitalised but never
    // assigned, so it is not reported either.
    visitor.visitRGlobalVariable(global("cache_size", true));

    assertEquals(1, holder.getResultCount());
    ProblemDescriptor problem = holder.getResults().get(0);
    assertSame(bad, problem.getPsiElement());
    // The range skips the leading dollar: in "$Cache" the five letters of the name run from offset
    // 1 to 6.
    assertEquals(new TextRange(1, 6), problem.getTextRangeInElement());
    assertEquals("global.variable.name.ref.doesn.t.match.regex", problem.getDescriptionTemplate());
  }

  @Test
  void theMessageNamesTheLengthBoundBeforeThePattern() {
    RubyGlobalVariableNamingConventionInspection inspection = new RubyGlobalVariableNamingConventionInspection();
    assertEquals("global.variable.name.ref.is.too.short", inspection.buildErrorString("a"));
    // One character is under the minimum and 33 are over the maximum, while 32 are within bounds
    // and fall through to the pattern message.
    assertEquals("global.variable.name.ref.is.too.long", inspection.buildErrorString("a".repeat(33)));
    assertEquals("global.variable.name.ref.doesn.t.match.regex", inspection.buildErrorString("a".repeat(32)));
  }
}
