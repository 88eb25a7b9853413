package app.diagram;

import app.reflect.CandidateIterator;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;

import java.util.Iterator;

/**
 * The nodes of a graph whose frames hold a point, in the order the given elements come.
 */
public class NodeQuery {
  private final MemberList nodes = new MemberList();

  /** With firstOnly, only the first node hit is kept. */
  public NodeQuery(Route graph, Iterator elements, double x, double y, boolean firstOnly) {
    // With firstOnly the loop stops as soon as a node is kept, leaving later elements unread.
    while (elements.hasNext() && !(firstOnly && !nodes.isEmpty())) {
      Object element = elements.next();
      // Elements that are not nodes are skipped; the iterator's order decides which node comes
      // first.
      if (element instanceof LayoutNodeRef && graph.frameOf((LayoutNodeRef) element).contains(x, y)) {
        nodes.add(element);
      }
    }
  }

  public boolean hasNodes() {
    return !nodes.isEmpty();
  }

  public CandidateIterator nodeIterator() {
    return nodes.cursor();
  }
}
