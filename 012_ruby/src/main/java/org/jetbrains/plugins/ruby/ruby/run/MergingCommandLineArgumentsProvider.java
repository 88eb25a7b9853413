package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.util.ArrayUtilRt;
import com.intellij.util.execution.ParametersListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Arguments and environment put together from fixed arguments, an argument string and another
 * provider, in that order; the other provider's variables are overridden by the given ones.
 */
public class MergingCommandLineArgumentsProvider extends RubyCommandLineArgumentsProvider {
  private final String @NotNull [] myArguments;
  @Nullable private final String myArgumentsString;
  @Nullable private final RubyCommandLineArgumentsProvider myDelegate;
  @Nullable private final Map<String, String> myEnvs;

  public MergingCommandLineArgumentsProvider(String @Nullable [] arguments,
                                             @Nullable String argumentsString,
                                             @Nullable RubyCommandLineArgumentsProvider delegate,
                                             @Nullable Map<String, String> envs) {
    // Null becomes an empty array, so getArguments never needs a null check.
    myArguments = arguments == null ? ArrayUtilRt.EMPTY_STRING_ARRAY : arguments;
    myArgumentsString = argumentsString;
    myDelegate = delegate;
    myEnvs = envs;
  }

  @Override
  public String @NotNull [] getArguments() {
    // Order: fixed, then parsed string, then delegate, e.g. {-a}, b "c d" and delegate {e} give
    // -a, b, c d, e.
    List<String> arguments = new ArrayList<>();
    Collections.addAll(arguments, myArguments);
    if (myArgumentsString != null) {
      Collections.addAll(arguments, stringToArguments(myArgumentsString));
    }
    if (myDelegate != null) {
      Collections.addAll(arguments, myDelegate.getArguments());
    }
    return ArrayUtilRt.toStringArray(arguments);
  }

  @Override
  public boolean passParentEnvs() {
    // With no delegate the parent environment is passed. Otherwise the delegate decides.
    return myDelegate == null || myDelegate.passParentEnvs();
  }

  @Override
  @Nullable
  public Map<String, String> getAdditionalEnvs() {
    // A new map on every call, never null. The given variables win on a shared key, e.g. delegate
    // A=1 and envs A=2 give A=2.
    Map<String, String> envs = new HashMap<>();
    if (myDelegate != null && myDelegate.getAdditionalEnvs() != null) {
      envs.putAll(myDelegate.getAdditionalEnvs());
    }
    if (myEnvs != null) {
      envs.putAll(myEnvs);
    }
    return envs;
  }

  /**
   * Splits an argument string on whitespace; double quotes keep words together, e.g.
   * {@code -a "b c"} gives {@code -a} and {@code b c}.
   */
  public static String @NotNull [] stringToArguments(@NotNull String string) {
    return ArrayUtilRt.toStringArray(ParametersListUtil.parse(string));
  }
}
