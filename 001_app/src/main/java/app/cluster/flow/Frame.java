package app.cluster.flow;

import app.geom.Rect;
import java.util.ArrayList;
import java.util.List;

/**
 * The plane a routing run works in: the obstacles routes keep out of, keyed by what made them,
 * other items, and the contexts (areas) the plane is cut into, neighbours where their areas share
 * a piece of border.
 */
final class Frame
  {
    /** An obstacle keyed by a NodeRef stands for its node. */
    void addObstacle(Rect bounds, Object key)
      {
        // The key is also the item key; only NodeRef keys carry a node as value, all others carry
        // null.
        items.add(new Item(bounds, key, key instanceof NodeRef ? NodeRef.nodeOf((NodeRef)key) : null));
      }

    void addItem(Rect bounds, Object key, Object value)
      {
        items.add(new Item(bounds, key, value));
      }

    /** Numbers the context in the order added. */
    void addContext(Context context)
      {
        // The index equals the position in this frame's list; copies keep the same indices.
        context.setIndex(contexts.size());
        contexts.add(context);
      }

    /** The contexts whose areas share a piece of border with the context's, in the order added. */
    List neighbors(Context context)
      {
        Rect a = context.area();
        List result = new ArrayList();
        for (int i = 0; i < contexts.size(); i++)
          {
            Rect b = ((Context)contexts.get(i)).area();
            double overlapX = Math.min(a.x() + a.width(), b.x() + b.width()) - Math.max(a.x(), b.x());
            double overlapY = Math.min(a.y() + a.height(), b.y() + b.height()) - Math.max(a.y(), b.y());
            // Areas touching along a stretch of border count; areas touching only at a corner, or
            // overlapping, do not, so a context is never its own neighbour.
            if (overlapX == 0 && overlapY > 0 || overlapY == 0 && overlapX > 0)
              result.add(contexts.get(i));
          }
        return result;
      }

    /** The items overlapping the context's area. */
    List edgesOf(Context context)
      {
        return items(context);
      }

    /** A frame with this one's contexts and items. */
    Frame copy()
      {
        Frame copy = new Frame();
        // A shallow copy: items and contexts are the same objects, so indices and published lists
        // are shared.
        copy.items.addAll(items);
        copy.contexts.addAll(contexts);
        return copy;
      }

    /** The obstacles overlapping the context's area, in the order they were added. */
    List items(Context context)
      {
        Rect area = context.area();
        List result = new ArrayList();
        for (int i = 0; i < items.size(); i++)
          {
            Rect b = ((Item)items.get(i)).bounds();
            // Strict comparisons: boxes that only touch the area are left out.
            if (b.x() < area.x() + area.width() && area.x() < b.x() + b.width()
                && b.y() < area.y() + area.height() && area.y() < b.y() + b.height())
              result.add(items.get(i));
          }
        return result;
      }

    /** The layout nodes the context already knows. */
    List nodesIn(Context context)
      {
        return context.nodes();
      }

    private final List items = new ArrayList();
    private final List contexts = new ArrayList();
  }
