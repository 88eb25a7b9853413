package org.jetbrains.plugins.ruby.ruby.sdk;

import java.util.Locale;

/**
 * Ruby language versions, oldest first: the order is the order of the releases.
 */
public enum LanguageLevel {
  /**
   * Keep release order and unique versions: isLessThan, isGreaterThan and latest() follow
   * declaration order, and fromString matches by code.
   */
  RUBY18("1.8"), RUBY19("1.9"), RUBY20("2.0"), RUBY21("2.1"), RUBY22("2.2"), RUBY23("2.3"), RUBY24("2.4"), RUBY25("2.5"),
  RUBY26("2.6"), RUBY27("2.7"), RUBY30("3.0"), RUBY31("3.1"), RUBY32("3.2"), RUBY33("3.3"), RUBY34("3.4"), RUBY40("4.0");

  private final String myVersion;

  LanguageLevel(String version) {
    myVersion = version;
  }

  public static LanguageLevel latest() {
    LanguageLevel[] levels = values();
    // The last constant declared, so a new level must be added at the end.
    return levels[levels.length - 1];
  }

  /** Reads a level such as {@code ruby27}, {@code RUBY27}, {@code ruby2.7} or {@code 2.7}; null when it names no level. */
  public static LanguageLevel fromString(String text) {
    if (text == null) return null;
    // Example: "ruby2.7" becomes "27" and gives RUBY27; "Ruby 2.7" keeps its space and "2.7.1"
    // becomes "271", so both give null.
    String code = text.trim().toLowerCase(Locale.ROOT).replace(".", "");
    if (code.startsWith("ruby")) code = code.substring("ruby".length());
    for (LanguageLevel level : values()) {
      if (level.getCode().equals(code)) return level;
    }
    return null;
  }

  /** The version without its dot, e.g. {@code 33}: it names the level's signature folder ({@code rubysigs33}). */
  public String getCode() {
    return myVersion.replace(".", "");
  }

  public String getShortName() {
    return "Ruby " + myVersion;
  }

  public boolean isLessThan(LanguageLevel other) {
    return compareTo(other) < 0;
  }

  public boolean isGreaterThan(LanguageLevel other) {
    return compareTo(other) > 0;
  }
}
