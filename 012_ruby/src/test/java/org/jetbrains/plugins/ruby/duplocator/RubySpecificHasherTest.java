/*
 * Checks that the duplicate finder's hash of an assignment follows the settings. By default
 * variable names are ignored and integer literals are told apart; setting the two flags the other
 * way reverses both. The hasher reports each fragment through a callback, and the helper keeps the
 * hash it receives.
 */
package org.jetbrains.plugins.ruby.duplocator;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.answer;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.junit.jupiter.api.Test;

class RubySpecificHasherTest {
  @Test
  void namesAndLiteralsCountAsTheSettingsSay() {
    // Fresh settings ignore names and tell literals apart, as the first two assertions show.
    RubyDuplocatorSettings settings = new RubyDuplocatorSettings();
    assertEquals(hash(settings, "foo", "1"), hash(settings, "bar", "1"));
    assertNotEquals(hash(settings, "foo", "1"), hash(settings, "foo", "2"));

    settings.DISTINGUISH_VARIABLES = true;
    settings.DISTINGUISH_LITERALS = false;
    assertNotEquals(hash(settings, "foo", "1"), hash(settings, "bar", "1"));
    assertEquals(hash(settings, "foo", "1"), hash(settings, "foo", "2"));
  }

  /** The hash of {@code name = value}, the one fragment passed on (its tokens cost more than nothing). */
  private static int hash(RubyDuplocatorSettings settings, String name, String value) {
    // The assignment's children are an identifier that answers isLocalVariable as true, an "="
    // element and an integer constant, so the name is treated as a local variable.
    PsiElement assignment = element(RAssignmentExpression.class, name + "=" + value,
                                    answer(element(RIdentifier.class, name), "isLocalVariable", true),
                                    element(PsiElement.class, "="),
                                    element(RIntegerConstant.class, value));
    List<Integer> hashes = new ArrayList<>();
    // The callback ignores cost and fragment and keeps only the hash.
    new RubySpecificHasher(settings, (hash, cost, fragment) -> hashes.add(hash), false).visitNode(assignment);
    assertEquals(1, hashes.size());
    return hashes.get(0);
  }
}
