/*
 * Paints fixed 12-pixel square group-state icons: a white box with a dark gray border and a minus,
 * plus a vertical bar for the closed state.
 */
package app.hierarchy.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The group state icons: a box with a plus for a closed group, with a minus for an open one.
 */
final class Icons {
    static final Icon CLOSED_ICON = new StateIcon(true);
    static final Icon OPEN_ICON = new StateIcon(false);

    private Icons() {
    }

    private static final class StateIcon implements Icon {
        private static final int SIZE = 12;
        private final boolean closed;

        StateIcon(boolean closed) {
            this.closed = closed;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color color = g.getColor();
            g.setColor(Color.white);
            g.fillRect(x, y, SIZE - 1, SIZE - 1);
            g.setColor(Color.darkGray);
            // drawRect with width SIZE - 1 spans pixels x to x + 11, so the border covers exactly
            // the 12 pixels getIconWidth reports.
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
            // With SIZE 12 the minus runs from x + 3 to x + 8 at y + 6, and the closed icon's bar
            // crosses it at x + 6.
            g.drawLine(x + 3, y + SIZE / 2, x + SIZE - 4, y + SIZE / 2);
            if (closed) {
                g.drawLine(x + SIZE / 2, y + 3, x + SIZE / 2, y + SIZE - 4);
            }
            g.setColor(color);
        }

        public int getIconWidth() {
            return SIZE;
        }

        public int getIconHeight() {
            return SIZE;
        }
    }
}
