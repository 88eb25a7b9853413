package app.diagram;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

class AutoWidthTextArea extends JTextArea {
  private final EditorHost outer;

  AutoWidthTextArea(EditorHost editorHost, final String initial) {
    super(initial);
    this.outer = editorHost;
  }

  // Widens the preferred size so the caret stays visible
  public Dimension getPreferredSize() {
    final Dimension pref = super.getPreferredSize();
    if(isEditable()) {
      try {
        final Rectangle r = modelToView(getCaretPosition());
        if(r != null && pref != null) {
          if(r.x + 3 > pref.width) { // 3 is a magic number indeed
            pref.width = r.x + Math.max(0, r.width) + 3;
          }
        }
      }
      catch(BadLocationException e) {
        // Do not care
      }
    }
    return pref;
  }

  protected void paintComponent(final Graphics g) {
    // We don't want to paint at all if the font height is 0
    if(g.getFontMetrics().getHeight() > 0)
      super.paintComponent(g);
  }
}
