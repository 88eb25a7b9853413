/*
 * Turns method argument descriptions into display text, joining several with ", ". Optional
 * arguments that carry default-value data are shown as name, infix and value; all others use their
 * presentable name. FULL shows the value as written, while SHORT trims it to a compact form or an
 * ellipsis.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ArgumentInfoPresentation {
  NO_VALUES, SHORT, FULL;

  /**
   * Matches a whole value wrapped in braces, brackets or a call like foo(...), capturing the
   * opener and closer; DOTALL lets the body span lines.
   */
  private static final Pattern VALUE_PATTERN = Pattern.compile("^(?:(\\{).*(})|(\\[).*(])|(\\S+\\().*(\\)))$", Pattern.DOTALL);
  /**
   * Fixed at class initialization: three dots in unit test mode, the single ellipsis character
   * otherwise.
   */
  public static final String ELLIPSIS = ApplicationManager.getApplication().isUnitTestMode() ? "..." : "\u2026";
  public static final int MAX_SHORT_VALUE_SIZE = 10;

  @NotNull
  public static String getPresentableString(@NotNull Project project,
                                            @NotNull List<? extends ArgumentInfo> argumentInfos,
                                            @NotNull ArgumentInfoPresentation presentation) {
    return StringUtil.join(argumentInfos, info -> getPresentableString(project, info, presentation), ", ");
  }

  @NotNull
  public static String getPresentableString(@NotNull Project project,
                                            @NotNull ArgumentInfo argumentInfo,
                                            @NotNull ArgumentInfoPresentation presentation) {
    // NO_VALUES, arguments without default-value data and non-optional types all fall through to
    // the presentable name.
    if (presentation != NO_VALUES && argumentInfo instanceof RArgumentInfoWithDefaultArgs) {
      ArgumentInfo.Type type = argumentInfo.getType();
      if (type.isOptional()) {
        return argumentInfo.getName() +
          getNameValueInfix(type) +
          formatValue(project, ((RArgumentInfoWithDefaultArgs)argumentInfo).getDefaultValue(), presentation);
      }
    }

    return argumentInfo.getPresentableName();
  }

  @NotNull
  private static String formatValue(@NotNull Project project, @Nullable String argumentValue, @NotNull ArgumentInfoPresentation presentation) {
    // A null or blank default is shown only as the ellipsis.
    if (StringUtil.isEmptyOrSpaces(argumentValue)) {
      return ELLIPSIS;
    }

    if (presentation == FULL ) {
      return createFormattedResult(project, argumentValue);
    }

    Matcher matcher = VALUE_PATTERN.matcher(argumentValue);
    if (matcher.matches()) {
      List<String> groups = new ArrayList<>(2);
      for (int i = 1; i <= matcher.groupCount(); i++) {
        String group = matcher.group(i);
        if (group != null) {
          groups.add(group);
        }
      }

      // Only the opener and closer count toward the size. "{a: 1}" gives 2, short of its length 6,
      // so it becomes "{ … }". "[]" equals its own length and is kept whole. "Foo.new(1)" gives
      // "Foo.new(" plus ")" = 9 and becomes "Foo.new( … )".
      if (groups.size() == 2) {
        int overallSize = groups.get(0).length() + groups.get(1).length();
        if (overallSize > MAX_SHORT_VALUE_SIZE) {
          return ELLIPSIS;
        }
        else if (overallSize == argumentValue.length()) {
          return argumentValue;
        }
        else {
          return groups.get(0) + " " + ELLIPSIS + " " + groups.get(1);
        }
      }
      else {
        // Every alternative captures an opener and a closer, so a match yields exactly two
        // non-null groups.
        throw new AssertionError("Zero or two groups can match with this regex");
      }
    }

    // Values without such wrapping are kept up to 10 characters: "42" stays, and anything longer
    // collapses to the ellipsis.
    return argumentValue.length() <= MAX_SHORT_VALUE_SIZE ? argumentValue : ELLIPSIS;
  }

  @NotNull
  private static String createFormattedResult(Project project, @NotNull String argumentValue) {
    return argumentValue;
  }

  @NotNull
  private static String getNameValueInfix(ArgumentInfo.Type type) {
    // PREDEFINED renders as "name = value"; every other optional type renders as "name: value".
    return type == ArgumentInfo.Type.PREDEFINED ? " = " : ": ";
  }
}
