/*
 * Hyperlink listener that rewraps each incoming event as a LabelHyperlinkEvent before passing it
 * to the wrapped callback. It keeps the event type, URL, description and source element, but takes
 * the source from the stored LabelEvent and adds the TextElement.
 */
package app.diagram;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

// Decorates hyperlink events
class HyperlinkForwarder implements HyperlinkListener {
  private final HyperlinkListener callback;
  private final LabelEvent sourceEvent;
  private final TextElement label;
  private final HyperlinkSupport outer;

  HyperlinkForwarder(HyperlinkSupport outer, HyperlinkListener callback,
                   final LabelEvent hsev, final TextElement elem) {
    this.outer = outer;
    this.callback = callback;
    sourceEvent = hsev;
    label = elem;
  }

  public void hyperlinkUpdate(final HyperlinkEvent e) {
    callback.hyperlinkUpdate(
      new LabelHyperlinkEvent(
                    sourceEvent.getSource(),
                    e.getEventType(),
                    e.getURL(),
                    e.getDescription(),
                    e.getSourceElement(),
                    label));
  }
}
