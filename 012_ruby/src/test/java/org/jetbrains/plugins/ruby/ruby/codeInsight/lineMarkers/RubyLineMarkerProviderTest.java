/*
 * Checks two pieces of the Ruby line marker provider on fake PSI. The first is where a method
 * separator goes inside a class. The separator is set above the comments that lead into a method
 * that comes after another method. The second is which child counts as a method's name element,
 * decided by the element the method returns from getMethodName.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.element;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.markup.SeparatorPlacement;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RubyLineMarkerProviderTest {
  @BeforeAll
  static void boot() {
    ApplicationImpl.boot();
  }

  @Test
  void separatorGoesAboveTheCommentsOfASeparableElementThatFollowsAnother() {
    RMethod first = element(RMethod.class, "def a; end");
    RPsiElement statement = element(RPsiElement.class, "puts 1");
    PsiComment comment = element(PsiComment.class, "# b");
    RMethod second = element(RMethod.class, "def b; end");
    // The class holds the children in order: method, plain statement, comment, method. The
    // separator for second has to step back over the comment.
    element(RClass.class, "class A", first, statement, comment, second);
    RubyLineMarkerProvider provider = new RubyLineMarkerProvider();

    // The first method has no method before it, and a plain statement is not separable, so neither
    // gets a separator.
    assertNull(RubyLineMarkerProvider.getLineSeparator(provider, first));
    assertNull(RubyLineMarkerProvider.getLineSeparator(provider, statement));
    LineMarkerInfo<?> separator = RubyLineMarkerProvider.getLineSeparator(provider, second);
    assertNotNull(separator);
    // The marker is attached to the comment, not to the method, so the line is drawn above the
    // comment with TOP placement.
    assertSame(comment, separator.getElement());
    assertEquals(SeparatorPlacement.TOP, separator.separatorPlacement);
  }

  @Test
  void onlyTheNameChildOfAMethodClassOrModuleIsANameElement() {
    PsiElement name = element(RName.class, "a");
    PsiElement body = element(RPsiElement.class, "1");
    // A fake method whose getMethodName returns name. The body child is a sibling that is not
    // returned.
    FakePsi.answer(element(RMethod.class, "def a; 1; end", name, body), "getMethodName", name);
    assertTrue(RubyLineMarkerProvider.isNameElement(name));
    assertFalse(RubyLineMarkerProvider.isNameElement(body));
    // A null element is answered false rather than raising an error.
    assertFalse(RubyLineMarkerProvider.isNameElement(null));
  }
}
