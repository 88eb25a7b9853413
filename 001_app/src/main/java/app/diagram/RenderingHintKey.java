package app.diagram;

import java.awt.RenderingHints;

/**
 * Key type for a rendering hint whose values are {@link RealizerHintValue} instances.
 */
final class RenderingHintKey extends RenderingHints.Key {
  /**
   * Each instance gets a fresh key; keys with the same number are still distinct, so the same
   * instance must be used to set and read the hint.
   */
  RenderingHintKey() {
    super(443556);
  }

  public final boolean isCompatibleValue(Object val) {
    return val instanceof RealizerHintValue;
  }
}
