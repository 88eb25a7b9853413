package app.diagram;

import java.util.EventObject;

/**
 * Something that happened to a label in a view (the source).
 */
class LabelEvent extends EventObject {
  private final TextElement label;

  LabelEvent(Object source, TextElement label) {
    // EventObject throws IllegalArgumentException for a null source.
    super(source);
    this.label = label;
  }

  TextElement getLabel() {
    return label;
  }
}
