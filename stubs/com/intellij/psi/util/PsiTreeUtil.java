// Stand-in for the host platform: walks over element trees.
package com.intellij.psi.util;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import com.intellij.psi.PsiErrorElement;

public class PsiTreeUtil {
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    return getParentOfType(element, true, classes);
  }

  /** The element of the class around the leaf at the offset; with strictStart, only one that starts at the offset. */
  public static <T extends PsiElement> T findElementOfClassAtOffset(PsiFile file, int offset, Class<T> aClass, boolean strictStart) {
    T result = getParentOfType(file.findElementAt(offset), aClass, false);
    return result == null || strictStart && result.getTextRange().getStartOffset() != offset ? null : result;
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    return aClass.cast(findParent(element, strict, e -> aClass.isInstance(e), null));
  }

  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict,
                                                         Class<? extends PsiElement>... stopAt) {
    return aClass.cast(findParent(element, strict, e -> aClass.isInstance(e), e -> isInstance(e, stopAt)));
  }

  @SafeVarargs
  public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<? extends T>... classes) {
    return getParentOfType(element, false, classes);
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  private static <T extends PsiElement> T getParentOfType(PsiElement element, boolean strict, Class<? extends T>... classes) {
    return (T)findParent(element, strict, e -> isInstance(e, classes), null);
  }

  private static PsiElement findParent(PsiElement element, boolean strict, Predicate<PsiElement> found, Predicate<PsiElement> stop) {
    PsiElement e = element == null ? null : strict ? element.getParent() : element;
    while (e != null) {
      if (found.test(e)) return e;
      if (e instanceof PsiFile || stop != null && stop.test(e)) return null;
      e = e.getParent();
    }
    return null;
  }

  private static boolean isInstance(PsiElement element, Class<?>[] classes) {
    for (Class<?> aClass : classes) {
      if (aClass.isInstance(element)) return true;
    }
    return false;
  }

  /**
   * Climbs plain PSI parents only; the platform version follows the stub tree instead when the
   * element is stub-based and currently has a stub.
   */
  public static <T extends PsiElement> T getStubOrPsiParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  /**
   * Always the PSI parent in this stub; the platform returns the parent taken from the stub tree
   * when the element has a stub.
   */
  public static PsiElement getStubOrPsiParent(PsiElement element) {
    return element == null ? null : element.getParent();
  }

  public static PsiElement findFirstParent(PsiElement element, Predicate<? super PsiElement> condition) {
    return findParent(element, false, condition::test, null);
  }

  public static List<PsiElement> collectParents(PsiElement element, Class<? extends PsiElement> parentClass, boolean includeMyself,
                                                Predicate<? super PsiElement> stopCondition) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement e = includeMyself ? element : element.getParent(); e != null && !stopCondition.test(e); e = e.getParent()) {
      if (parentClass.isInstance(e)) result.add(e);
      if (e instanceof PsiFile) break;
    }
    return result;
  }

  /**
   * Stops at the containing file even when the ancestor is a directory, so a file's own directory
   * is not found here; the platform keeps climbing past the file in that case.
   */
  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    if (ancestor == null || element == null) return false;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e.equals(ancestor)) return true;
      if (e instanceof PsiFile) return false;
    }
    return false;
  }

  public static PsiElement findCommonParent(PsiElement element1, PsiElement element2) {
    for (PsiElement e = element1; e != null; e = e.getParent()) {
      if (isAncestor(e, element2, false)) return e;
    }
    return null;
  }

  /**
   * Goes by getParent() in this stub; the platform version follows getContext() links instead,
   * which can lead elsewhere, for example from an injected fragment to its host.
   */
  public static PsiElement findCommonContext(PsiElement element1, PsiElement element2) {
    return findCommonParent(element1, element2);
  }

  /** The child of {@code ancestor} on the way up from {@code element}. */
  public static PsiElement findPrevParent(PsiElement ancestor, PsiElement element) {
    PsiElement e = element;
    while (e != null && e.getParent() != ancestor) e = e.getParent();
    return e;
  }

  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getChildOfAnyType(PsiElement element, Class<? extends T>... classes) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isInstance(child, classes)) return (T)child;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (element != null) {
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (aClass.isInstance(child)) result.add(aClass.cast(child));
      }
    }
    return result.isEmpty() ? null : result.toArray((T[])java.lang.reflect.Array.newInstance(aClass, 0));
  }

  /** All descendants of element (not element itself) of the class, in tree order. */
  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element != null) collectChildrenOfType(element, aClass, result);
    return result;
  }

  private static <T extends PsiElement> void collectChildrenOfType(PsiElement element, Class<? extends T> aClass, List<T> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      collectChildrenOfType(child, aClass, result);
    }
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
      T found = findChildOfType(child, aClass);
      if (found != null) return found;
    }
    return null;
  }

  public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static PsiElement getDeepestFirst(PsiElement element) {
    PsiElement e = element;
    while (e.getFirstChild() != null) e = e.getFirstChild();
    return e;
  }

  public static PsiElement getDeepestLast(PsiElement element) {
    PsiElement e = element;
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  public static PsiElement nextLeaf(PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiElement next = e.getNextSibling();
      if (next != null) return getDeepestFirst(next);
    }
    return null;
  }

  public static PsiElement prevLeaf(PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiElement prev = e.getPrevSibling();
      if (prev != null) return getDeepestLast(prev);
    }
    return null;
  }

  public static PsiElement prevLeaf(PsiElement element, boolean skipEmptyElements) {
    PsiElement leaf = prevLeaf(element);
    while (skipEmptyElements && leaf != null && leaf.getTextLength() == 0) leaf = prevLeaf(leaf);
    return leaf;
  }

  /**
   * Skips comments as well as whitespace; the platform skips only leaves whose text is empty or
   * blank, so there a preceding comment is returned.
   */
  public static PsiElement prevVisibleLeaf(PsiElement element) {
    PsiElement leaf = prevLeaf(element, true);
    while (leaf instanceof PsiWhiteSpace || leaf instanceof PsiComment) leaf = prevLeaf(leaf, true);
    return leaf;
  }

  public static PsiElement skipWhitespacesBackward(PsiElement element) {
    PsiElement e = element == null ? null : element.getPrevSibling();
    while (e instanceof PsiWhiteSpace) e = e.getPrevSibling();
    return e;
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (!strict && aClass.isInstance(element)) return aClass.cast(element);
    return findChildOfType(element, aClass);
  }

  public static boolean hasErrorElements(PsiElement element) {
    if (element instanceof PsiErrorElement) return true;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (hasErrorElements(child)) return true;
    }
    return false;
  }

  /**
   * Skips comments as well as empty and whitespace leaves; the platform skips only leaves whose
   * text is empty or blank, so there a following comment is returned.
   */
  public static PsiElement nextVisibleLeaf(PsiElement element) {
    PsiElement leaf = nextLeaf(element);
    while (leaf != null && (leaf.getTextLength() == 0 || leaf instanceof PsiWhiteSpace || leaf instanceof PsiComment)) {
      leaf = nextLeaf(leaf);
    }
    return leaf;
  }

  public static boolean instanceOf(Object object, Class<?>... classes) {
    if (object == null) return false;
    for (Class<?> c : classes) {
      if (c.isInstance(object)) return true;
    }
    return false;
  }

  public static <T extends PsiElement> int countChildrenOfType(PsiElement element, Class<T> aClass) {
    int count = 0;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) count++;
    }
    return count;
  }

  public static <T extends PsiElement> T getNextSiblingOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  /** The outermost parent of the class (the element itself not counted), or null. */
  public static <T extends PsiElement> T getTopmostParentOfType(PsiElement element, Class<T> aClass) {
    T answer = getParentOfType(element, aClass);
    while (answer != null) {
      T next = getParentOfType(answer, aClass);
      if (next == null) break;
      answer = next;
    }
    return answer;
  }

  @SafeVarargs
  public static <T extends PsiElement> List<T> getChildrenOfAnyType(PsiElement element, Class<? extends T>... classes) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isInstance(child, classes)) {
        @SuppressWarnings("unchecked") T t = (T)child;
        result.add(t);
      }
    }
    return result;
  }

  /** The children of the type; with no stubs here, taken from the tree. */
  public static <T extends PsiElement> List<T> getStubChildrenOfTypeAsList(PsiElement element, Class<T> aClass) {
    return getChildrenOfAnyType(element, aClass);
  }

  /** The first child of the type; with no stubs here, taken from the tree. */
  public static <T extends PsiElement> T getStubChildOfType(PsiElement element, Class<T> aClass) {
    return getChildOfType(element, aClass);
  }

  /** The element of the same class and range in the copy of its file, or null. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T findSameElementInCopy(T element, com.intellij.psi.PsiFile copy) {
    if (element == null) return null;
    com.intellij.openapi.util.TextRange range = element.getTextRange();
    for (PsiElement e = copy.findElementAt(range.getStartOffset()); e != null && !(e instanceof com.intellij.psi.PsiFile); e = e.getParent()) {
      if (e.getClass() == element.getClass() && e.getTextRange().equals(range)) return (T)e;
    }
    return null;
  }

  /** Visits the element and all its descendants, depth first, until the processor returns false; false then. */
  public static boolean processElements(PsiElement element, com.intellij.psi.search.PsiElementProcessor<? super PsiElement> processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  public static PsiElement skipWhitespacesAndCommentsForward(PsiElement element) {
    PsiElement e = element == null ? null : element.getNextSibling();
    while (e instanceof PsiWhiteSpace || e instanceof PsiComment) e = e.getNextSibling();
    return e;
  }

  public static PsiElement skipWhitespacesAndCommentsBackward(PsiElement element) {
    PsiElement e = element == null ? null : element.getPrevSibling();
    while (e instanceof PsiWhiteSpace || e instanceof PsiComment) e = e.getPrevSibling();
    return e;
  }

  public static PsiElement findSiblingForward(PsiElement element, com.intellij.psi.tree.IElementType elementType, boolean strict,
                                              com.intellij.util.Consumer<? super PsiElement> consumer) {
    for (PsiElement e = strict ? element.getNextSibling() : element; e != null; e = e.getNextSibling()) {
      if (PsiUtilCore.getElementType(e) == elementType) return e;
      if (consumer != null) consumer.consume(e);
    }
    return null;
  }

  public static PsiElement findSiblingBackward(PsiElement element, com.intellij.psi.tree.IElementType elementType,
                                               com.intellij.util.Consumer<? super PsiElement> consumer) {
    for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (PsiUtilCore.getElementType(e) == elementType) return e;
      if (consumer != null) consumer.consume(e);
    }
    return null;
  }
}
