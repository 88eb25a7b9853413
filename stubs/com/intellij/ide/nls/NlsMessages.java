// Stand-in for the host platform: joins words for messages, in English.
package com.intellij.ide.nls;

import java.util.Collection;
import java.util.List;

public final class NlsMessages {
  private NlsMessages() {
  }

  /** "a", "a or b", "a, b or c". */
  public static String formatOrList(Collection<String> items) {
    return formatList(items, " or ");
  }

  /** "a", "a and b", "a, b and c". */
  public static String formatAndList(Collection<String> items) {
    return formatList(items, " and ");
  }

  private static String formatList(Collection<String> items, String lastSeparator) {
    List<String> list = List.copyOf(items);
    if (list.size() <= 1) return String.join("", list);
    return String.join(", ", list.subList(0, list.size() - 1)) + lastSeparator + list.get(list.size() - 1);
  }
}
