package org.jetbrains.plugins.ruby;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Ruby options given to the IDE's JVM as system properties ({@code -Druby.…}).
 */
public final class RubyVMOptions {
  /**
   * Each name is set as a JVM property, e.g. -Druby.evaluate.all.requires=true.
   */
  @NonNls private static final String FORCED_LANGUAGE_LEVEL = "ruby.language.level";
  @NonNls private static final String DISABLE_DEBUGGER_INT_HANDLER = "ruby.debugger.disable.int.handler";
  @NonNls private static final String EVALUATE_ALL_REQUIRES = "ruby.evaluate.all.requires";
  @NonNls private static final String DISABLE_RAKE_TASKS_FETCHING = "ruby.rake.tasks.fetching.disabled";

  /**
   * Stateless; only the forced-level methods are per instance.
   */
  private static final RubyVMOptions INSTANCE = new RubyVMOptions();

  private RubyVMOptions() {
  }

  @NotNull
  public static RubyVMOptions getInstance() {
    return INSTANCE;
  }

  /** The language level every file is read at, whatever its SDK; null when not set or not a level. */
  @Nullable
  public LanguageLevel getForcedLanguageLevel() {
    // The property is read on every call, so a change made at run time shows on the next call.
    return LanguageLevel.fromString(System.getProperty(FORCED_LANGUAGE_LEVEL));
  }

  /** Whether code of the given level is read as Ruby 1.8: a forced level wins over the given one. */
  public boolean isRuby18Enabled(@Nullable LanguageLevel languageLevel) {
    LanguageLevel forced = getForcedLanguageLevel();
    // A forced RUBY18 makes every level count as 1.8. A forced other level makes even RUBY18 code
    // not count.
    return (forced != null ? forced : languageLevel) == LanguageLevel.RUBY18;
  }

  /** Whether the debugger leaves Ctrl+C (SIGINT) to the debugged program. */
  public static boolean isDisableDebuggerIntHandler() {
    // Boolean.getBoolean is true only when the property equals "true", ignoring case. An unset
    // property or any other value gives false.
    return Boolean.getBoolean(DISABLE_DEBUGGER_INT_HANDLER);
  }

  /** Whether every require call is followed, not only those whose path can be worked out cheaply. */
  public static boolean evaluateAllRequires() {
    return Boolean.getBoolean(EVALUATE_ALL_REQUIRES);
  }

  public static boolean isRakeTasksListFetchingDisabled() {
    return Boolean.getBoolean(DISABLE_RAKE_TASKS_FETCHING);
  }
}
