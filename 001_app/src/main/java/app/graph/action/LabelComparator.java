/*
 * Orders NodeEntry objects by the text of their nodes' labels: labeled nodes come before unlabeled
 * ones, and two unlabeled nodes, or a graph with no labeling, compare equal.
 */
package app.graph.action;

import app.layout.DataKeys;
import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeEntry;

import java.util.Comparator;

class LabelComparator implements Comparator {
    private Labeling labels;

    public int compare(Object o1, Object o2) {
        NodeEntry sn1 = (NodeEntry) o1;
        NodeEntry sn2 = (NodeEntry) o2;
        LayoutNodeRef n1 = sn1.getNode();
        LayoutNodeRef n2 = sn2.getNode();
        // The labeling is fetched once from the first node's graph and cached, so later calls
        // reuse it.
        if (labels == null)
            labels = n1.getGraph().getLabeling(DataKeys.LABEL_KEY);
        if (labels != null) {
            Object s1 = labels.get(n1);
            Object s2 = labels.get(n2);
            if ((s1 != null) || (s2 != null)) {
                if (s1 == null)
                    return 1;
                else if (s2 == null)
                    return -1;
                return s1.toString().compareTo(s2.toString());
            }
        }
        return 0;
    }
}
