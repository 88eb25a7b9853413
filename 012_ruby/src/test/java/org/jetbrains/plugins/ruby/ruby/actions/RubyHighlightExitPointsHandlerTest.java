/*
 * Checks that the method containing a statement is found only from the last statement of the
 * method's body, using a fake tree of method, body, compound statement and two statements.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.answer;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.element;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.junit.jupiter.api.Test;

class RubyHighlightExitPointsHandlerTest {
  @Test
  void theLastStatementOfAMethodBodyIsAnExitPoint() {
    // Both statements answer getLanguage with the Ruby language; without this answer they would
    // return null.
    RPsiElement first = answer(element(RPsiElement.class, "a = 1"), "getLanguage", RubyLanguage.INSTANCE);
    RPsiElement last = answer(element(RPsiElement.class, "a"), "getLanguage", RubyLanguage.INSTANCE);
    // FakePsi links each child to its parent and siblings, so "a" has no next sibling and "a = 1"
    // has one.
    RMethod method = element(RMethod.class, "def foo; a = 1; a; end",
                             element(RBodyStatement.class, "a = 1; a", element(RCompoundStatement.class, "a = 1; a", first, last)));

    // The last statement leads up to the very method proxy that was built.
    assertSame(method, RubyHighlightExitPointsHandler.getMethodFromLastStatement(last));
    // The earlier statement has a following sibling, so it is not an exit point and no method is
    // found.
    assertNull(RubyHighlightExitPointsHandler.getMethodFromLastStatement(first));
  }
}
