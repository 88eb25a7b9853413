/*
 * Measures how long Ruby completion providers and completion-capable references take, and logs one
 * "finished" event per run with the language, the kind of source, its class and the duration.
 * Callers take a start time in milliseconds before completing and then call one of the two public
 * methods. Each public method computes the elapsed time and passes the kind and class to the
 * shared private logFinished. Anonymous classes produce a logged error instead of an event.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.ClassEventField;
import com.intellij.internal.statistic.eventLog.events.EnumEventField;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.LongEventField;
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.impl.DebugUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.PsiReferenceWithCompletion;

public final class RubyTrackedCompletionProviderStatCollector extends CounterUsagesCollector {
  private static final Logger LOG = Logger.getInstance(RubyTrackedCompletionProviderStatCollector.class);

  private static final EventLogGroup RUBY_COMPLETION_PROVIDER_GROUP = new EventLogGroup("ruby.completion.provider", 1);
  private static final EnumEventField<CompletionProviderType> PROVIDER_TYPE = EventFields.Enum("type", CompletionProviderType.class);
  private static final PrimitiveEventField<Language> LANGUAGE = EventFields.Language;
  private static final ClassEventField PROVIDER_CLASS = EventFields.Class("class");
  private static final LongEventField COMPLETION_DURATION_MS = EventFields.DurationMs;
  /**
   * The four fields are registered once on the group, and every event sent through logFinished
   * sets all of them.
   */
  private static final VarargEventId PROVIDER_FINISHED =
    RUBY_COMPLETION_PROVIDER_GROUP.registerVarargEvent("finished",
                                                       new EventField[]{LANGUAGE,
                                                         PROVIDER_TYPE,
                                                         PROVIDER_CLASS,
                                                         COMPLETION_DURATION_MS});

  @Override
  public EventLogGroup getGroup() {
    return RUBY_COMPLETION_PROVIDER_GROUP;
  }

  public static void logProviderFinished(@NotNull Language lang,
                                         @NotNull RubyTrackedCompletionProvider provider,
                                         long startTimeMs) {
    // The elapsed time is wall-clock time, so startTimeMs must also come from
    // System.currentTimeMillis; for example, a start of 1000 and a current time of 1250 give 250
    // ms.
    logFinished(lang, CompletionProviderType.COMPLETION_PROVIDER, provider.getClass(), System.currentTimeMillis() - startTimeMs);
  }

  public static void logReferenceWithCompletionFinished(@NotNull Language lang,
                                                        @NotNull PsiReferenceWithCompletion reference,
                                                        long startTimeMs) {
    // This works the same way as logProviderFinished but tags the event as
    // REFERENCE_WITH_COMPLETION and records the reference's class.
    logFinished(lang, CompletionProviderType.REFERENCE_WITH_COMPLETION, reference.getClass(), System.currentTimeMillis() - startTimeMs);
  }

  private static void logFinished(@NotNull Language lang,
                                  @NotNull CompletionProviderType providerType,
                                  @NotNull Class<?> providerClass,
                                  long completionDuration) {
    // For an anonymous class, LOG.error receives the current stack trace, which points to the
    // caller, and the method returns without sending an event.
    if (providerClass.isAnonymousClass()) {
      LOG.error(
        "Cannot track completion provider/reference instantiated from an anonymous class. Please de-anonymize its class or remove it from tracking. Current stack trace: " +
        DebugUtil.currentStackTrace());
      return;
    }

    // Each value is paired with the same field objects that were registered on PROVIDER_FINISHED.
    PROVIDER_FINISHED.log(
      List.of(LANGUAGE.with(lang), PROVIDER_TYPE.with(providerType), PROVIDER_CLASS.with(providerClass), COMPLETION_DURATION_MS.with(
        completionDuration)));
  }

  /**
   * Each constant matches one public entry point and becomes the value of the "type" field.
   */
  enum CompletionProviderType {
    COMPLETION_PROVIDER, REFERENCE_WITH_COMPLETION
  }
}
