// Stand-in for the host platform: collects the items a completion offers; an item goes to the consumer when the
// prefix matcher accepts it.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;
import java.util.function.Consumer;

/**
 * Items reach the consumer only through the subclass's addElement; withPrefixMatcher,
 * withRelevanceSorter and caseInsensitive return this same set, where the platform returns a new
 * one.
 */
public abstract class CompletionResultSet implements com.intellij.util.Consumer<LookupElement> {
  private final PrefixMatcher myPrefixMatcher;
  private final Consumer<? super CompletionResult> myConsumer;
  public final CompletionContributor contributor;
  private boolean myStopped;

  protected CompletionResultSet(PrefixMatcher prefixMatcher, Consumer<? super CompletionResult> consumer, CompletionContributor contributor) {
    myPrefixMatcher = prefixMatcher;
    myConsumer = consumer;
    this.contributor = contributor;
  }

  protected CompletionResultSet() {
    this(PrefixMatcher.ALWAYS_TRUE, result -> {
    }, null);
  }

  public abstract void addElement(LookupElement element);

  public void passResult(CompletionResult result) {
    myConsumer.accept(result);
  }

  public void addAllElements(Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }

  public PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  public Consumer<? super CompletionResult> getConsumer() {
    return myConsumer;
  }

  public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
    return this;
  }

  public CompletionResultSet withPrefixMatcher(String prefix) {
    return withPrefixMatcher(myPrefixMatcher.cloneWithPrefix(prefix));
  }

  public CompletionResultSet withRelevanceSorter(CompletionSorter sorter) {
    return this;
  }

  public CompletionResultSet caseInsensitive() {
    return this;
  }

  /**
   * Ignores the text and every restart request, which the platform shows in the lookup or acts on.
   */
  public void addLookupAdvertisement(String text) {
  }

  public void restartCompletionOnPrefixChange(ElementPattern<String> prefixCondition) {
  }

  public void restartCompletionOnAnyPrefixChange() {
    restartCompletionOnPrefixChange(new ElementPattern<>() {
      @Override
      public boolean accepts(Object o) {
        return o instanceof String;
      }

      @Override
      public boolean accepts(Object o, ProcessingContext context) {
        return accepts(o);
      }
    });
  }

  public void restartCompletionWhenNothingMatches() {
  }

  public void stopHere() {
    myStopped = true;
  }

  public boolean isStopped() {
    return myStopped;
  }

  /** Offers the item, as {@link #addElement} does. */
  @Override
  public void consume(LookupElement element) {
    addElement(element);
  }
}
