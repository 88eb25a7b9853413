package app.diagram;

import java.awt.RenderingHints;

/**
 * Rendering hints of the diagram painters: KEY_TEXT set to NONE leaves out text and icons; KEY_SCALE
 * holds the zoom (a Double) below which a graph preview is drawn as outlines only.
 */
public final class RenderHints {
  public static final RenderingHints.Key KEY_TEXT = new Key(1);
  public static final RenderingHints.Key KEY_SCALE = new Key(2);
  public static final Object NONE = new Object() {
    public String toString() {
      return "no text";
    }
  };

  private RenderHints() {
  }

  private static final class Key extends RenderingHints.Key {
    Key(int id) {
      // Ids must stay unique within this class, as RenderingHints.Key rejects a second key with
      // the same id.
      super(id);
    }

    public boolean isCompatibleValue(Object value) {
      // Key 1 (KEY_TEXT) takes only NONE; key 2 (KEY_SCALE) takes any Double.
      return intKey() == 1 ? value == NONE : value instanceof Double;
    }
  }
}
