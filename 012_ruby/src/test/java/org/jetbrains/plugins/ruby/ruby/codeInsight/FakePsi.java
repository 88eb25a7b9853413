package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Code elements for tests, made as proxies of the element interfaces: a tree of nodes with a text each; any other
 * method answers with the value given for its name, or nothing.
 */
public final class FakePsi {
  /**
   * Every other method first checks the values given with answer, and then these built-in answers.
   */
  private final Map<String, Object> myAnswers = new HashMap<>();
  private final List<PsiElement> myChildren = new ArrayList<>();
  private final String myText;
  private PsiElement myParent;
  private int myOffset;

  private FakePsi(String text) {
    myText = text;
  }

  /** An element of the given interface with the given text and children. */
  public static <T extends PsiElement> T element(Class<T> type, String text, PsiElement... children) {
    FakePsi node = new FakePsi(text);
    // Object's own methods are handled before any given answer. This keeps equals and hashCode by
    // identity, and toString shows the interface and the text.
    T element = type.cast(Proxy.newProxyInstance(FakePsi.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return switch (method.getName()) {
          case "equals" -> proxy == args[0];
          case "hashCode" -> System.identityHashCode(proxy);
          default -> type.getSimpleName() + "(" + text + ")";
        };
      }
      // A given answer wins over the built-in behaviour below, even for getText or getParent. A
      // null answer counts too, since the check is containsKey.
      if (node.myAnswers.containsKey(method.getName())) return node.myAnswers.get(method.getName());
      return switch (method.getName()) {
        case "getText" -> node.myText;
        case "getTextLength" -> node.myText.length();
        case "getParent" -> node.myParent;
        case "getChildren" -> node.myChildren.toArray(PsiElement.EMPTY_ARRAY);
        case "getFirstChild" -> node.myChildren.isEmpty() ? null : node.myChildren.get(0);
        case "getLastChild" -> node.myChildren.isEmpty() ? null : node.myChildren.get(node.myChildren.size() - 1);
        case "getPrevSibling" -> node.sibling((PsiElement)proxy, -1);
        case "getNextSibling" -> node.sibling((PsiElement)proxy, 1);
        case "getTextRange" -> TextRange.from(node.startOffset(), node.myText.length());
        case "isValid" -> true;
        // Any method not named here returns its type's default value.
        default -> defaultValue(method.getReturnType());
      };
    }));
    // Children are laid end to end, each starting where the previous one's text ends. Children
    // "ab" and "cd" get offsets 0 and 2. The parent's own text is not checked against theirs.
    int offset = 0;
    for (PsiElement child : children) {
      // Each child must have been made by element first. Otherwise it has no node here and this
      // lookup gives null.
      FakePsi childNode = NODES.get(child);
      childNode.myParent = element;
      childNode.myOffset = offset;
      offset += childNode.myText.length();
      node.myChildren.add(child);
    }
    NODES.put(element, node);
    return element;
  }

  /** Makes the element answer {@code value} when its method {@code name} is called. */
  public static <T extends PsiElement> T answer(T element, String name, Object value) {
    NODES.get(element).myAnswers.put(name, value);
    return element;
  }

  /**
   * Identity keys mean a lookup never calls into the proxies' own methods.
   */
  private static final Map<PsiElement, FakePsi> NODES = new java.util.IdentityHashMap<>();

  /** Where the node starts in the text of its topmost ancestor, as element ranges are given in the file. */
  private int startOffset() {
    // A child at offset 2 of a parent that starts at 5 starts at 7. A node with no parent starts
    // at its own offset.
    return myOffset + (myParent == null ? 0 : NODES.get(myParent).startOffset());
  }

  private PsiElement sibling(PsiElement self, int step) {
    if (myParent == null) return null;
    List<PsiElement> siblings = NODES.get(myParent).myChildren;
    // indexOf relies on equals, which these proxies answer by identity, so equal-text siblings are
    // told apart.
    int index = siblings.indexOf(self) + step;
    return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
  }

  private static Object defaultValue(Class<?> type) {
    // A proxy method with a primitive return type cannot return null, so these types get false or
    // zero instead.
    if (type == boolean.class) return false;
    if (type == int.class) return 0;
    if (type == long.class) return 0L;
    return null;
  }
}
