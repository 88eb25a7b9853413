package org.jetbrains.plugins.ruby.version.management;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A version manager's config file of "key separator value" lines, such as "ruby 3.2.2" or
 * "ruby=3.2.2". Blank lines and "#" comments are skipped; the first line with a key wins.
 */
public abstract class KeyValueConfigFile {
  private final Map<String, String> myValues = new HashMap<>();

  protected KeyValueConfigFile(@NotNull String content, @NotNull String separator) {
    // "\R" matches any line break, so LF and CRLF files parse alike.
    for (String line : content.split("\\R")) {
      String trimmed = line.strip();
      if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
      int index = trimmed.indexOf(separator);
      // Skips lines without the separator and lines with an empty key, such as "=3.2.2".
      if (index <= 0) continue;
      String value = trimmed.substring(index + separator.length()).strip();
      // An empty value is stored as null, and putIfAbsent replaces a null, so "ruby=" followed by
      // "ruby=3.2.2" gives "3.2.2".
      myValues.putIfAbsent(trimmed.substring(0, index).strip(), value.isEmpty() ? null : value);
    }
  }

  /**
   * The value of the key, or null when no line names it or its value is empty.
   */
  protected @Nullable String get(@NotNull String key) {
    return myValues.get(key);
  }
}
