/*
 * Turns Enter and Escape presses in a text area editor into calls that end the host's editing.
 */
package app.diagram;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * This glue class handles single-line mode and ESC.
 */
class SingleLineEditKeyListener extends KeyAdapter {
    private final boolean singleLineMode;
    private final JTextArea editor;
    private final EditorHost host;

    SingleLineEditKeyListener(EditorHost host, boolean singleLineMode, JTextArea editor) {
        this.host = host;
        this.singleLineMode = singleLineMode;
        this.editor = editor;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // In single-line mode, plain Enter commits, and Ctrl+Enter or Shift+Enter inserts a
            // newline at the caret. Otherwise the roles swap, and plain Enter is left to the text
            // area.
            if (singleLineMode) {
                if (e.isControlDown() || e.isShiftDown()) {
                    editor.insert("\n", editor.getCaretPosition());
                } else {
                    host.stopEditing(true);
                }
            } else {
                if (e.isControlDown() || e.isShiftDown()) {
                    host.stopEditing(true);
                }
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape passes false, which neither Enter path ever passes.
            host.stopEditing(false);
        }
    }
}
