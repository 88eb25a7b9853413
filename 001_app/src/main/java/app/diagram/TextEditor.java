package app.diagram;

/**
 * Edits the text of labels: applying an edited text sets it on the label.
 */
class TextEditor {
  void applyText(TextElement element, String text) {
    // setText marks the label for measuring again, so the new text is sized on its next paint.
    element.setText(text);
  }
}
