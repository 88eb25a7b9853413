package app.cluster.flow;

import app.geom.Rect;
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
        this.nodes = new ArrayList(nodes);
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
        if (held == null)
          published.put(stage, held = new ArrayList());
        held.addAll(list);
      }

    /** What was published to the stage, empty when nothing was. */
    List published(Stage stage)
      {
        List held = (List)published.get(stage);
        return held == null ? new ArrayList() : held;
      }

    private final Rect area;
    private final List nodes;
    private final Set requested = EnumSet.noneOf(Stage.class);
    private final Map published = new EnumMap(Stage.class);
  }
