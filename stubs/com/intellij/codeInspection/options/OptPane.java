// Stand-in for the host platform: an inspection's options pane, a list of components, with its factory methods.
package com.intellij.codeInspection.options;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Holds a pane's components as an immutable list, with static factories that build each control
 * straight from their arguments.
 */
public record OptPane(List<OptRegularComponent> components) {
  public static final OptPane EMPTY = new OptPane(List.of());

  public static OptPane pane(OptRegularComponent... components) {
    return new OptPane(List.of(components));
  }

  public static OptCheckbox checkbox(String bindId, String label, OptRegularComponent... children) {
    return new OptCheckbox(bindId, label, List.of(children));
  }

  public static OptNumber number(String bindId, String label, int minValue, int maxValue) {
    return new OptNumber(bindId, label, minValue, maxValue);
  }

  public static OptString string(String bindId, String label, int width, StringValidator validator) {
    return new OptString(bindId, label, validator, width);
  }

  public static OptStringList stringList(String bindId, String label) {
    return new OptStringList(bindId, label);
  }

  public static <E extends Enum<E>> OptDropdown dropdown(String bindId, String label, Class<E> enumClass,
                                                         Function<E, String> presentableTextFunction) {
    return new OptDropdown(bindId, label, Arrays.stream(enumClass.getEnumConstants())
      .map(e -> new OptDropdown.Option(e.name(), presentableTextFunction.apply(e))).toList());
  }
}
