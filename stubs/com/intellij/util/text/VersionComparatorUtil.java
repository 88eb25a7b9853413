// Stand-in for the host platform: VersionComparatorUtil (compares version strings token by token).
package com.intellij.util.text;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionComparatorUtil {
  public static final Comparator<String> COMPARATOR = VersionComparatorUtil::compare;
  private static final Pattern TOKEN = Pattern.compile("\\d+|[a-zA-Z]+");

  private VersionComparatorUtil() {
  }

  /** Kinds of version tokens, by rank: pre-release words below a release, numbers above. */
  public enum VersionTokenType {
    SNAP(10, "snap", "snapshot"), DEV(15, "dev"), M(20, "m", "milestone"), EAP(25, "eap"), PRE(25, "pre", "preview"),
    ALPHA(30, "alpha", "a"), BETA(40, "beta", "b"), RC(50, "rc"), _WORD(60), SP(70, "sp"), RELEASE(80, "release", "final", "ga"),
    _DIGITS(100);

    private final int myPriority;
    private final String[] myNames;

    VersionTokenType(int priority, String... names) {
      myPriority = priority;
      myNames = names;
    }

    public int getPriority() {
      return myPriority;
    }

    public static VersionTokenType lookup(String token) {
      if (token == null || token.isEmpty()) return RELEASE;
      if (Character.isDigit(token.charAt(0))) return _DIGITS;
      String lower = token.toLowerCase(Locale.ROOT);
      for (VersionTokenType type : values()) {
        for (String name : type.myNames) {
          if (name.equals(lower)) return type;
        }
      }
      return _WORD;
    }
  }

  public static String max(String v1, String v2) {
    return compare(v1, v2) >= 0 ? v1 : v2;
  }

  public static String min(String v1, String v2) {
    return compare(v1, v2) <= 0 ? v1 : v2;
  }

  public static int compare(String v1, String v2) {
    return compare(v1, v2, token -> VersionTokenType.lookup(token).getPriority());
  }

  /**
   * Where one version has no more tokens, a number of the other counts as against 0 and a word as against a release,
   * so "1.0" equals "1.0.0", ranks above "1.0.rc1" and below "1.0.1".
   */
  public static int compare(String v1, String v2, ToIntFunction<String> tokenPriorityProvider) {
    if (v1 == null) return v2 == null ? 0 : -1;
    if (v2 == null) return 1;
    List<String> t1 = tokens(v1), t2 = tokens(v2);
    for (int i = 0; i < Math.max(t1.size(), t2.size()); i++) {
      String a = i < t1.size() ? t1.get(i) : null, b = i < t2.size() ? t2.get(i) : null;
      int result;
      if (a == null || b == null) {
        String rest = a != null ? a : b;
        int restVsNothing = Character.isDigit(rest.charAt(0))
                            ? new java.math.BigInteger(rest).signum()
                            : Integer.compare(tokenPriorityProvider.applyAsInt(rest), VersionTokenType.RELEASE.getPriority());
        result = a != null ? restVsNothing : -restVsNothing;
      }
      else {
        result = Integer.compare(tokenPriorityProvider.applyAsInt(a), tokenPriorityProvider.applyAsInt(b));
        if (result == 0) {
          boolean digits = Character.isDigit(a.charAt(0)) && Character.isDigit(b.charAt(0));
          result = digits ? new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b)) : a.compareToIgnoreCase(b);
        }
      }
      if (result != 0) return result;
    }
    return 0;
  }

  private static List<String> tokens(String version) {
    List<String> result = new ArrayList<>();
    Matcher m = TOKEN.matcher(version);
    while (m.find()) result.add(m.group());
    return result;
  }
}
