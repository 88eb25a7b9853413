// Stand-in for the host platform: factories of usage-statistics event fields.
package com.intellij.internal.statistic.eventLog.events;

import java.util.List;
import java.util.function.Function;

public final class EventFields {
  public static final StringEventField Version = new StringEventField("version");
  public static final IntEventField Count = new IntEventField("count");
  public static final LongEventField DurationMs = new LongEventField("duration_ms");
  public static final PrimitiveEventField<com.intellij.lang.Language> Language = new PrimitiveEventField<>("lang") {
  };

  private EventFields() {
  }

  public static BooleanEventField Boolean(String name, String description) {
    return new BooleanEventField(name);
  }

  public static BooleanEventField Boolean(String name) {
    return new BooleanEventField(name);
  }

  public static IntEventField Int(String name) {
    return new IntEventField(name);
  }

  public static IntEventField Int(String name, String description) {
    return new IntEventField(name);
  }

  public static RoundedIntEventField RoundedInt(String name) {
    return new RoundedIntEventField(name);
  }

  public static FloatEventField Float(String name) {
    return new FloatEventField(name);
  }

  public static ClassEventField Class(String name) {
    return new ClassEventField(name);
  }

  /**
   * The allowed values are ignored in this stub, unlike the platform's field, which keeps them to
   * validate logged values.
   */
  public static StringEventField String(String name, List<String> allowedValues) {
    return new StringEventField(name);
  }

  /**
   * The validation rule, like the pattern below, is ignored in this stub, unlike the platform,
   * which checks values against it.
   */
  public static StringEventField StringValidatedByCustomRule(String name, Class<?> validationRule) {
    return new StringEventField(name);
  }

  public static StringEventField StringValidatedByInlineRegexp(String name, String regexp) {
    return new StringEventField(name);
  }

  public static <T extends Enum<T>> EnumEventField<T> Enum(String name, Class<T> enumClass) {
    return new EnumEventField<>(name, value -> value.name());
  }

  public static <T extends Enum<T>> EnumEventField<T> Enum(String name, Class<T> enumClass, Function<T, String> transform) {
    return new EnumEventField<>(name, transform);
  }
}
