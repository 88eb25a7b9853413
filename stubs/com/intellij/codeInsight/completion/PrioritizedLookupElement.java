// Stand-in for the host platform: a completion item with a priority, a group and a proximity that order it.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;

/**
 * Reads priority, grouping and proximity only from an item that is itself prioritized, else 0,
 * while the platform also finds one beneath other decorators.
 */
public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElementDecorator<T> {
  private final double myPriority;
  private final int myGrouping;
  private final int myExplicitProximity;

  private PrioritizedLookupElement(T delegate, double priority, int grouping, int explicitProximity) {
    super(delegate);
    myPriority = priority;
    myGrouping = grouping;
    myExplicitProximity = explicitProximity;
  }

  public static LookupElement withPriority(LookupElement element, double priority) {
    return new PrioritizedLookupElement<>(unwrap(element), priority, getGrouping(element), getExplicitProximity(element));
  }

  public static LookupElement withGrouping(LookupElement element, int grouping) {
    return new PrioritizedLookupElement<>(unwrap(element), getPriority(element), grouping, getExplicitProximity(element));
  }

  public static LookupElement withExplicitProximity(LookupElement element, int explicitProximity) {
    return new PrioritizedLookupElement<>(unwrap(element), getPriority(element), getGrouping(element), explicitProximity);
  }

  public static double getPriority(LookupElement element) {
    return element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.myPriority : 0;
  }

  public static int getGrouping(LookupElement element) {
    return element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.myGrouping : 0;
  }

  public static int getExplicitProximity(LookupElement element) {
    return element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.myExplicitProximity : 0;
  }

  private static LookupElement unwrap(LookupElement element) {
    return element instanceof PrioritizedLookupElement<?> prioritized ? prioritized.getDelegate() : element;
  }

  public double getPriority() {
    return myPriority;
  }
}
