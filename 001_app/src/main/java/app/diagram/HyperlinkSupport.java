package app.diagram;

import javax.swing.event.HyperlinkListener;

/**
 * Hands the hyperlink events of a label's HTML text to a listener as label hyperlink events from
 * the view the label event came from.
 */
class HyperlinkSupport {
  HyperlinkListener forward(HyperlinkListener callback, LabelEvent event) {
    // The label is read from the event now, when the forwarder is made.
    return new HyperlinkForwarder(this, callback, event, event.getLabel());
  }
}
