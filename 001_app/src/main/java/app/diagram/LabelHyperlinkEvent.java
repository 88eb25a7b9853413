package app.diagram;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/**
 * A hyperlink event of a label's HTML text, with the label it came from.
 */
public class LabelHyperlinkEvent extends HyperlinkEvent {
  private final TextElement label;

  public LabelHyperlinkEvent(Object source, EventType type, URL url, String description, Element sourceElement, TextElement label) {
    // HyperlinkEvent keeps the type, URL, description and element; the label is the only field
    // added here.
    super(source, type, url, description, sourceElement);
    this.label = label;
  }

  public TextElement getLabel() {
    return label;
  }
}
