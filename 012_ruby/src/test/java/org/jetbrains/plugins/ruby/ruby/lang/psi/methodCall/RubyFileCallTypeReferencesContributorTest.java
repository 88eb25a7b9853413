/*
 * Checks the file references that RubyFileCallTypeReferencesContributor creates for require-style
 * calls. The references helper builds a faked RCall from a command element followed by the
 * argument and tags it with the call type. Ranges are measured from the start of the call's text.
 * require_relative splits its path into per-segment references that share one whole-path
 * reference, while require makes one reference. In a concatenation, a reference is made only for a
 * string added with + to File.dirname(__FILE__).
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFileReference;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.junit.jupiter.api.Test;

class RubyFileCallTypeReferencesContributorTest {
  private static List<PsiReference> references(RubyCallType<?> type, String command, RPsiElement argument) {
    // The call's text is the command followed by the argument's text. With "require_relative " the
    // argument starts at offset 17, and with "require " it starts at 8.
    RCall call = FakePsi.element(RCall.class, command + argument.getText(), FakePsi.element(PsiElement.class, command), argument);
    FakePsi.answer(call, "getCallType", type);
    return new RubyFileCallTypeReferencesContributor().createReferences(type, call, List.of(argument));
  }

  @Test
  void requireRelativeGetsAReferencePerPathSegmentOverTheWholePathReference() {
    List<PsiReference> segments =
      references(RubyCallTypesCore.REQUIRE_RELATIVE_CALL, "require_relative ", FakePsi.element(RPsiElement.class, "lib/util"));
    // "lib/util" starts at 17. "lib" covers 17 to 20, the slash sits at 20, and "util" covers 21
    // to 25, so one range is made per segment and the separator is skipped.
    assertEquals(List.of(new TextRange(17, 20), new TextRange(21, 25)), segments.stream().map(PsiReference::getRangeInElement).toList());
    RequireRelativeFileReference last = (RequireRelativeFileReference)segments.get(1);
    // Both segment references return the same RFileReference object, which covers the whole path
    // from 17 to 25.
    assertSame(((RequireRelativeFileReference)segments.get(0)).getRFileReference(), last.getRFileReference());
    assertEquals(new TextRange(17, 25), last.getRFileReference().getRangeInElement());
    assertEquals(0, last.getVariants().length); // no file to complete relative to

    List<PsiReference> plain = references(RubyCallTypesCore.REQUIRE_CALL, "require ", FakePsi.element(RPsiElement.class, "json"));
    assertEquals(new TextRange(8, 12), assertInstanceOf(RFileReference.class, plain.get(0)).getRangeInElement());
    // Plain require yields a single RFileReference over "json" at 8 to 12, with no per-segment
    // references.
    assertEquals(1, plain.size());
  }

  @Test
  void onlyAPathAddedToTheFilesDirectoryIsFollowedInAConcatenation() {
    RBaseString right = FakePsi.element(RBaseString.class, "'/x'");
    RPsiElement left = FakePsi.element(RPsiElement.class, "File.dirname(__FILE__)");
    RBinaryExpression plus = FakePsi.element(RBinaryExpression.class, "File.dirname(__FILE__) + '/x'",
                                             left, FakePsi.element(PsiElement.class, " + "), right);
    FakePsi.answer(plus, "getLeftOperand", left);
    FakePsi.answer(plus, "getRightOperand", right);
    // These answers make the fake a binary expression of left + right, which is the form the
    // contributor follows.
    FakePsi.answer(plus, "getOperationType", RubyTokenTypes.tPLUS);
    List<PsiReference> found = references(RubyCallTypesCore.REQUIRE_CALL, "require ", plus);
    // "File.dirname(__FILE__)" is 22 characters and " + " is 3, so the literal starts at 8 + 22 +
    // 3 = 33. Its range of 33 to 37 includes both quotes.
    assertEquals(new TextRange(33, 37), assertInstanceOf(RFileReference.class, found.get(0)).getRangeInElement());
    assertEquals(1, found.size());

    // Changing only the operator to minus leaves the same operands, yet no reference is made.
    FakePsi.answer(plus, "getOperationType", RubyTokenTypes.tMINUS);
    assertEquals(List.of(), references(RubyCallTypesCore.REQUIRE_CALL, "require ", plus));
  }
}
