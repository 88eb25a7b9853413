/*
 * Checks that RubyMethodNavigationOffsetProvider returns, for a Ruby file, the text offsets of the
 * method definitions among its statements, sorted ascending. Statements that are not methods are
 * skipped, and a file that is not an RFile gets null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.intellij.psi.PsiFile;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.junit.jupiter.api.Test;

class RubyMethodNavigationOffsetProviderTest {
  /**
   * Makes the element answer getTextOffset with the given offset and returns that element, so
   * creating and placing an element fit in one expression.
   */
  private static <T extends com.intellij.psi.PsiElement> T at(T element, int offset) {
    return FakePsi.answer(element, "getTextOffset", offset);
  }

  @Test
  void methodsOfARubyFileAreTheStopsInOffsetOrder() {
    RMethod second = at(FakePsi.element(RMethod.class, "def b; end"), 40);
    RMethod first = at(FakePsi.element(RMethod.class, "def a; end"), 5);
    RExpression statement = at(FakePsi.element(RExpression.class, "puts 1"), 20);
    // The statements are given out of order (40, 20, 5), and the one at 20 is not a method.
    RFile file = FakePsi.answer(FakePsi.element(RFile.class, "..."), "getStatements", List.of(second, statement, first));

    RubyMethodNavigationOffsetProvider provider = new RubyMethodNavigationOffsetProvider();
    // Sorting and dropping the expression leave 5 and 40. Zero is passed as the second argument.
    assertArrayEquals(new int[]{5, 40}, provider.getMethodNavigationOffsets(file, 0));
    // A plain PsiFile that is not an RFile gets null rather than an empty array.
    assertNull(provider.getMethodNavigationOffsets(FakePsi.element(PsiFile.class, "text"), 0));
  }
}
