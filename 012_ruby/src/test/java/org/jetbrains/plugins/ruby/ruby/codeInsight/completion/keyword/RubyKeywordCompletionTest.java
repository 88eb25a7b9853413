/*
 * Checks two parts of Ruby keyword completion on fake PSI. The end provider adds a bold end item
 * when the text typed is "en". The keyword filter accepts a bare identifier but rejects one that
 * is the name part of a call with a receiver. Elements come from FakePsi, and stubs for
 * getReceiver, getValue and getNode stand in for the methods that the provider and filter call.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.answer;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.element;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.util.ProcessingContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RubyKeywordCompletionTest {
  @BeforeAll
  static void boot() {
    // Booted once for the whole class, since the lookup element and the filter both run inside an
    // application.
    ApplicationImpl.boot();
  }

  @Test
  void aKeywordProviderOffersItsKeywordInBold() {
    List<LookupElement> items = new ArrayList<>();
    // Collects each added item in a list so the test can count and inspect what the provider
    // offered.
    CompletionResultSet result = new CompletionResultSet() {
      @Override
      public void addElement(LookupElement element) {
        items.add(element);
      }
    };
    // The text "en" is the prefix being completed. The provider is expected to offer "end" for it.
    RPsiElement position = element(RPsiElement.class, "en");
    RubyEndCompletionProvider.INSTANCE.addCompletionVariants(
      new CompletionParameters(position, null, CompletionType.BASIC, 0, 1, null), new ProcessingContext(), result);

    // Exactly one item is expected, so the provider adds no other keywords for this prefix.
    assertEquals(1, items.size());
    assertEquals("end", items.get(0).getLookupString());
    LookupElementPresentation presentation = new LookupElementPresentation();
    // Rendering fills the presentation, and the bold flag is read from it.
    items.get(0).renderElement(presentation);
    assertTrue(presentation.isItemTextBold());
  }

  @Test
  void keywordsAreNotOfferedAsTheNameAfterAReceiver() {
    RPsiElement receiver = element(RPsiElement.class, "a");
    RPsiElement name = element(RPsiElement.class, "en");
    // Builds the call a.en with receiver and name as children, then stubs the accessors so the
    // filter can see that name follows a receiver.
    RReference call = element(RReference.class, "a.en", receiver, name);
    answer(call, "getReceiver", receiver);
    answer(call, "getValue", name);
    RPsiElement alone = element(RPsiElement.class, "en");
    // Both names get a node stub so that a node lookup on either returns an object instead of
    // failing.
    answer(name, "getNode", node());
    answer(alone, "getNode", node());

    RubyKeywordAvailableCompletionFilter filter = new RubyKeywordAvailableCompletionFilter();
    // The element context argument is null here, so only the position element decides the result.
    assertFalse(filter.isAcceptable(null, name));
    assertTrue(filter.isAcceptable(null, alone));
  }

  /**
   * A dynamic proxy whose every method returns null, used where code only needs some node to
   * exist.
   */
  private static ASTNode node() {
    return (ASTNode)Proxy.newProxyInstance(ASTNode.class.getClassLoader(), new Class<?>[]{ASTNode.class},
                                            (proxy, method, args) -> null);
  }
}
