/*
 * Checks that removing one pair from a two-pair hash literal also removes the comma next to it.
 * The PSI elements are proxies whose getters are answered from per-element maps. Each proxy
 * records any deleteChildRange call in deleted, as the names of its first and last element, and
 * removePair returns that list after applying RubyRemoveHashKeyFix to the chosen pair. Both cases
 * share the same deleted list, so the test clears it between them.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.junit.jupiter.api.Test;

class RubyRemoveHashKeyFixTest {
  /** The ranges the hash was asked to delete, as pairs of element names. */
  private final List<String> deleted = new ArrayList<>();
  /**
   * Maps each proxy to its name so deleteChildRange arguments can be reported by name; lookups
   * depend on the identity hashCode and equals answered below.
   */
  private final Map<Object, String> names = new HashMap<>();

  /**
   * Builds a proxy of the given interface that answers the listed methods directly; any other
   * method returns what getters holds under its name, or null when it holds nothing.
   */
  private <T> T element(Class<T> kind, String name, Map<String, Object> getters) {
    T element = kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind}, (proxy, method, args) ->
      switch (method.getName()) {
        case "isValid" -> true;
        // Identity-based hashCode and equals keep each proxy a distinct key in names.
        case "hashCode" -> System.identityHashCode(proxy);
        case "equals" -> proxy == args[0];
        case "deleteChildRange" -> {
          deleted.add(names.get(args[0]) + ".." + names.get(args[1]));
          yield null;
        }
        default -> getters.get(method.getName());
      }));
    names.put(element, name);
    return element;
  }

  /** {a => 1, a => 2}: the pairs with a comma between them, and the fix applied to the given pair. */
  private List<String> removePair(boolean first) {
    Map<String, Object> hash = new HashMap<>();
    Map<String, Object> pair1 = new HashMap<>();
    Map<String, Object> comma = new HashMap<>();
    Map<String, Object> pair2 = new HashMap<>();
    RAssocList list = element(RAssocList.class, "hash", hash);
    // The comma's node answers only its element type, tCOMMA; every other ASTNode method returns
    // null.
    ASTNode commaNode = (ASTNode)Proxy.newProxyInstance(ASTNode.class.getClassLoader(), new Class<?>[]{ASTNode.class},
      (proxy, method, args) -> method.getName().equals("getElementType") ? RubyTokenTypes.tCOMMA : null);
    RAssoc a1 = element(RAssoc.class, "pair1", pair1);
    PsiElement c = element(PsiElement.class, "comma", comma);
    RAssoc a2 = element(RAssoc.class, "pair2", pair2);
    // Sibling links are filled in only after all three proxies exist, because pair1 and comma
    // point at each other.
    pair1.putAll(Map.of("getParent", list, "getNextSibling", c));
    comma.putAll(Map.of("getParent", list, "getPrevSibling", a1, "getNextSibling", a2, "getNode", commaNode));
    pair2.putAll(Map.of("getParent", list, "getPrevSibling", c));
    RAssoc target = first ? a1 : a2;
    new RubyRemoveHashKeyFix().applyFix(null, new ProblemDescriptorBase(target, target, "", null,
                                                                        ProblemHighlightType.WARNING, false, null, true, true));
    return deleted;
  }

  @Test
  void aPairGoesWithTheCommaAfterItOrBeforeItAtTheEnd() {
    // Removing the first pair takes the comma after it, while removing the last pair takes the
    // comma before it.
    assertEquals(List.of("pair1..comma"), removePair(true));
    deleted.clear();
    assertEquals(List.of("comma..pair2"), removePair(false));
  }
}
