package app.cluster.flow;

import app.geom.Rect;
import java.util.ArrayList;
import java.util.List;

/**
 * The plane a routing run works in: the obstacles routes keep out of, keyed by what made them.
 */
final class Frame
  {
    void addObstacle(Rect bounds, Object key)
      {
        items.add(new Item(bounds, key));
      }

    /** The obstacles overlapping the context's area, in the order they were added. */
    List items(Context context)
      {
        Rect area = context.area();
        List result = new ArrayList();
        for (int i = 0; i < items.size(); i++)
          {
            Rect b = ((Item)items.get(i)).bounds();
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
  }
