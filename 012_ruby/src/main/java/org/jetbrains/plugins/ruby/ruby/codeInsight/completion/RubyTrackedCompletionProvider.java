/*
 * Wraps completion so each subclass's work is timed and reported: the final addCompletions records
 * the start time in milliseconds and delegates to addCompletionsTracked. It then passes the
 * language given at construction, the provider itself and that start time to the statistics
 * collector.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.Language;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.statistic.RubyTrackedCompletionProviderStatCollector;

public abstract class RubyTrackedCompletionProvider extends CompletionProvider<CompletionParameters> {
  private final @NotNull Language myLanguage;

  protected RubyTrackedCompletionProvider(@NotNull Language language) {
    myLanguage = language;
  }

  /**
   * Subclasses cannot override this and implement addCompletionsTracked instead. If that call
   * throws, nothing is logged, because the log call is not in a finally block.
   */
  @Override
  protected final void addCompletions(@NotNull CompletionParameters parameters,
                                      @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {
    long startTimeMs = System.currentTimeMillis();
    addCompletionsTracked(parameters, context, result);
    RubyTrackedCompletionProviderStatCollector.logProviderFinished(myLanguage, this, startTimeMs);

  }

  protected abstract void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                                @NotNull ProcessingContext context,
                                                @NotNull CompletionResultSet result);
}
