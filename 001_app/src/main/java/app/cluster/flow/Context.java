package app.cluster.flow;

import app.geom.Rect;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One area of a frame that is routed in: it knows the layout nodes it was made for, which stages
 * its listeners requested, and what was published to each stage.
 */
final class Context
  {
    Context(Rect area, Collection nodes)
      {
        this.area = area;
        // The node list is copied, so later changes to the argument do not reach the context.
        this.nodes = new ArrayList(nodes);
      }

    /** A context standing for all the given ones: their areas' union, their nodes. */
    static Context of(List contexts)
      {
        // contexts must not be empty; the first area seeds the union, and uniting it with itself
        // again changes nothing.
        Rect area = ((Context)contexts.get(0)).area;
        List nodes = new ArrayList();
        for (int i = 0; i < contexts.size(); i++)
          {
            Context c = (Context)contexts.get(i);
            area = Rects.union(area, c.area);
            // A node shared by several contexts appears once per context.
            nodes.addAll(c.nodes);
          }
        return new Context(area, nodes);
      }

    /** The number a frame gave the context, -1 before. */
    int getIndex()
      {
        return index;
      }

    void setIndex(int index)
      {
        this.index = index;
      }

    /** The centre of the area. */
    Point2D getPosition()
      {
        // Example: x 10 and width 20 give a centre x of 20.
        return new Point2D.Double(area.x() + area.width() / 2, area.y() + area.height() / 2);
      }

    Rect area()
      {
        return area;
      }

    /** The layout nodes the context was made for. */
    List nodes()
      {
        return nodes;
      }

    void request(Stage stage)
      {
        requested.add(stage);
      }

    boolean isRequested(Stage stage)
      {
        return requested.contains(stage);
      }

    /** Adds the list to what the stage holds. */
    void publish(Stage stage, List list)
      {
        List held = (List)published.get(stage);
        // The list is created on the first publish; published(stage) then returns this list
        // itself.
        if (held == null)
          published.put(stage, held = new ArrayList());
        held.addAll(list);
      }

    /** What was published to the stage, empty when nothing was. */
    List published(Stage stage)
      {
        List held = (List)published.get(stage);
        // The empty list is new on each call, so adding to it is not recorded.
        return held == null ? new ArrayList() : held;
      }

    private int index = -1;
    private final Rect area;
    private final List nodes;
    private final Set requested = EnumSet.noneOf(Stage.class);
    private final Map published = new EnumMap(Stage.class);
  }
