package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.reflect.LayoutNodeRef;

import java.util.Comparator;

/**
 * Orders nodes by the text of their label; nodes of graphs without labels by their string form.
 */
class NameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        // String compareTo is case-sensitive, and equal labels compare as 0.
        return nameOf(o1).compareTo(nameOf(o2));
    }

    static String nameOf(Object o) {
        // Only nodes of a SelectionModel have a realizer to ask. Anything else, null included,
        // falls back to String.valueOf, so null gives "null".
        if (o instanceof LayoutNodeRef && ((LayoutNodeRef) o).getGraph() instanceof SelectionModel) {
            LayoutNodeRef node = (LayoutNodeRef) o;
            return ((SelectionModel) node.getGraph()).getRealizer(node).getLabelText();
        }
        return String.valueOf(o);
    }
}
