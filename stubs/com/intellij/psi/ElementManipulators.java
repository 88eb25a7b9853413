// Stand-in for the host platform: the element manipulators registered for element classes.
package com.intellij.psi;

import com.intellij.openapi.util.ClassExtension;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

public final class ElementManipulators {
  private static final ClassExtension<ElementManipulator<?>> MANIPULATORS = new ClassExtension<>("com.intellij.lang.elementManipulator");

  private ElementManipulators() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    List<ElementManipulator<?>> manipulators = MANIPULATORS.forKey(element.getClass());
    return manipulators.isEmpty() ? null : (ElementManipulator<T>)manipulators.get(0);
  }

  public static <T extends PsiElement> ElementManipulator<T> getNotNullManipulator(T element) {
    ElementManipulator<T> manipulator = getManipulator(element);
    if (manipulator == null) throw new IllegalStateException("No element manipulator for " + element.getClass().getName());
    return manipulator;
  }

  public static <T extends PsiElement> T handleContentChange(T element, String newContent) throws IncorrectOperationException {
    return getNotNullManipulator(element).handleContentChange(element, newContent);
  }

  /** Where the element's value lies in its text: the manipulator's range, else the whole text. */
  public static <T extends PsiElement> TextRange getValueTextRange(T element) {
    ElementManipulator<T> manipulator = getManipulator(element);
    return manipulator != null ? manipulator.getRangeInElement(element) : TextRange.from(0, element.getTextLength());
  }
}
