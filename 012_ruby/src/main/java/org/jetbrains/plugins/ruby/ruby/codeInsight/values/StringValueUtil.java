package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes string values: one known string, or the union of the strings an expression may have.
 */
public final class StringValueUtil {
  private StringValueUtil() {
  }

  public static StringValue createConstantStringValue(String string) {
    // Null gives the invalid value rather than an empty set; Set.of would throw on null.
    return string == null ? InvalidStringValue.INSTANCE : new Strings(Set.of(string));
  }

  /** The strings any of the values may have; invalid when one of them is not made of known strings. */
  public static StringValue createStringValueUnion(Collection<? extends StringValue> values) {
    Set<String> strings = new LinkedHashSet<>();
    for (StringValue value : values) {
      // Any value not made here, arrays and hashes included, makes the whole union invalid.
      if (!(value instanceof Strings known)) return InvalidStringValue.INSTANCE;
      // The LinkedHashSet drops repeats and keeps first-seen order: "a", "b", "a" gives "a", "b".
      strings.addAll(known.myStrings);
    }
    // Only an empty input collection can leave the set empty; that also gives the invalid value.
    return strings.isEmpty() ? InvalidStringValue.INSTANCE : new Strings(strings);
  }

  private static final class Strings implements StringValue {
    private final Set<String> myStrings;

    Strings(Set<String> strings) {
      myStrings = strings;
    }

    @Override
    public String getOnlyString() {
      // Two or more strings give null, while getAllStrings still lists them all.
      return myStrings.size() == 1 ? myStrings.iterator().next() : null;
    }

    @Override
    public List<String> getAllStrings() {
      return List.copyOf(myStrings);
    }

    @Override
    public boolean equals(Object o) {
      // Set equality ignores order: "a" then "b" equals "b" then "a".
      return o instanceof Strings other && other.myStrings.equals(myStrings);
    }

    @Override
    public int hashCode() {
      return myStrings.hashCode();
    }
  }
}
