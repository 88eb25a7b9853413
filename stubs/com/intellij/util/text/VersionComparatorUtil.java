// Stand-in for the host platform: compares version strings ("7.0.0.beta1" < "7.0.0" < "7.0.1") part by part.
package com.intellij.util.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionComparatorUtil {
  private static final Pattern PART = Pattern.compile("\\d+|[a-zA-Z]+");
  private static final List<String> PRE_RELEASE = List.of("snap", "snapshot", "m", "a", "alpha", "b", "beta", "pre", "rc");

  private VersionComparatorUtil() {
  }

  public static int compare(String v1, String v2) {
    List<String> p1 = parts(v1);
    List<String> p2 = parts(v2);
    for (int i = 0; i < Math.max(p1.size(), p2.size()); i++) {
      int c = comparePart(i < p1.size() ? p1.get(i) : null, i < p2.size() ? p2.get(i) : null);
      if (c != 0) return c;
    }
    return 0;
  }

  private static List<String> parts(String version) {
    List<String> result = new ArrayList<>();
    if (version == null) return result;
    Matcher m = PART.matcher(version.toLowerCase(Locale.ROOT));
    while (m.find()) result.add(m.group());
    return result;
  }

  // A missing part counts as 0 against a number and ranks above a word: "7.0.0" > "7.0.0.beta", "7.0" == "7.0.0".
  private static int comparePart(String a, String b) {
    return Integer.compare(rank(a), rank(b)) != 0 ? Integer.compare(rank(a), rank(b))
         : a == null || b == null ? 0
         : isNumber(a) ? new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b))
         : PRE_RELEASE.contains(a) && PRE_RELEASE.contains(b) ? Integer.compare(PRE_RELEASE.indexOf(a), PRE_RELEASE.indexOf(b))
         : a.compareTo(b);
  }

  // words < nothing/zero < numbers
  private static int rank(String part) {
    if (part == null) return 1;
    if (isNumber(part)) return new java.math.BigInteger(part).signum() == 0 ? 1 : 2;
    return 0;
  }

  private static boolean isNumber(String part) {
    return Character.isDigit(part.charAt(0));
  }
}
