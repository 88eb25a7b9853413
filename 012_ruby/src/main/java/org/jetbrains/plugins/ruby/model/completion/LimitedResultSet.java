/*
 * Wraps a completion result set so that only a limited number of results reach the delegate, after
 * which it calls stopHere to end the contributor run. addElement matches each element against the
 * prefix matcher and sorter, then routes it through passResult, which does the counting. Every
 * copy made by withPrefixMatcher or withRelevanceSorter shares one counter, so the limit covers
 * all of them together. The remaining methods forward straight to the delegate.
 */
package org.jetbrains.plugins.ruby.model.completion;

import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.patterns.ElementPattern;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Limits the number of results passed to a delegate {@link CompletionResultSet}.
 */
public final class LimitedResultSet extends CompletionResultSet {

  private final CompletionResultSet myDelegate;
  private final CompletionSorter mySorter;
  /**
   * Shared by this set and every set derived from it; incrementAndGet gives each concurrent call
   * its own distinct count.
   */
  private final AtomicInteger myCount;
  private final int myLimit;

  private LimitedResultSet(@NotNull CompletionResultSet delegate, @NotNull CompletionSorter sorter, AtomicInteger count, int limit) {
    super(delegate.getPrefixMatcher(), delegate.getConsumer(), delegate.contributor);
    myDelegate = delegate;
    mySorter = sorter;
    myCount = count;
    myLimit = limit;
  }

  @Override
  public void addElement(@NotNull LookupElement element) {
    // When wrap returns null, the element is dropped without touching the counter, so unmatched
    // elements never use up the limit.
    CompletionResult matched = CompletionResult.wrap(element, getPrefixMatcher(), mySorter);
    if (matched != null) {
      passResult(matched);
    }
  }

  @Override
  public void passResult(@NotNull CompletionResult result) {
    int count = myCount.incrementAndGet();
    // Traced with limit 3: counts 1 and 2 pass, count 3 passes and then stops, count 4 is
    // rejected. With limit 0 or below, count 1 still passes because count > 1 fails, so at least
    // one result always gets through.
    if (count > 1 && count > myLimit) {
      stopHere();
      return;
    }
    myDelegate.passResult(result);
    // Stops as soon as the limit-th result is delivered rather than waiting for one more attempt.
    if (count >= myLimit) {
      stopHere();
    }
  }

  @Override
  public void addLookupAdvertisement(@NotNull String text) {
    myDelegate.addLookupAdvertisement(text);
  }

  @Override
  public @NotNull CompletionResultSet caseInsensitive() {
    return myDelegate.caseInsensitive();
  }

  @Override
  public void restartCompletionOnPrefixChange(@NotNull ElementPattern<String> prefixCondition) {
    myDelegate.restartCompletionOnPrefixChange(prefixCondition);
  }

  @Override
  public void restartCompletionWhenNothingMatches() {
    myDelegate.restartCompletionWhenNothingMatches();
  }

  @Override
  public @NotNull CompletionResultSet withPrefixMatcher(@NotNull PrefixMatcher matcher) {
    return new LimitedResultSet(myDelegate.withPrefixMatcher(matcher), mySorter, myCount, myLimit);
  }

  @Override
  public @NotNull CompletionResultSet withPrefixMatcher(@NotNull String prefix) {
    return new LimitedResultSet(myDelegate.withPrefixMatcher(prefix), mySorter, myCount, myLimit);
  }

  @Override
  public @NotNull CompletionResultSet withRelevanceSorter(@NotNull CompletionSorter sorter) {
    // The new sorter also replaces mySorter, so addElement on the returned set wraps elements with
    // it.
    return new LimitedResultSet(myDelegate.withRelevanceSorter(sorter), sorter, myCount, myLimit);
  }

  /**
   * Starts a fresh counter at zero; only the sets derived from the returned one share it.
   */
  public static @NotNull LimitedResultSet wrap(@NotNull CompletionResultSet delegate, @NotNull CompletionSorter sorter, int limit) {
    return new LimitedResultSet(delegate, sorter, new AtomicInteger(), limit);
  }
}
