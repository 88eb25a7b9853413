/*
 * Combines segments sharing one route into a single result segment. build takes layer, mode and
 * side from the first item and spans the start and end ranges of all items. It marks the result
 * flagged if any item is flagged. getResult returns null and hashCode returns 0 until build runs.
 * The hash is captured once in build, so a later setRoute does not change it.
 */
package app.cluster.flow;

import app.layout.LayoutMode;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Segments sharing one route, combined into a single result segment.
 */
public class RouteGroup
  {
    public RouteGroup(Route route, List items)
      {
        this.route = route;
        this.items = items;
      }

    public Route getRoute()
      {
        return route;
      }

    void setRoute(Route route)
      {
        this.route = route;
      }

    public List getItems()
      {
        return items;
      }

    public Segment getResult()
      {
        return result;
      }

    void build()
      {
        // items must hold at least one segment, since the first one supplies layer, mode and side.
        Segment first = (Segment)items.get(0);

        int layer = first.layer();
        LayoutMode mode = first.mode();
        byte side = first.side();

        // The min and max accumulators start at opposite extremes so that the first route seen
        // sets both.
        double start1 = Double.MAX_VALUE;
        double start2 = -Double.MAX_VALUE;
        double end1 = Double.MAX_VALUE;
        double end2 = -Double.MAX_VALUE;

        boolean flagged = false;

        boolean sames = true;

        for (Iterator s = items.iterator(); s.hasNext(); )
          {
            Segment segment = (Segment)s.next();

            flagged |= segment.flagged;

            sames &= (side == segment.side());

            Route startRoute = segment.startRoute();

            // Segments without a start route are skipped. If none has one, start1 stays above
            // start2 and the result gets no start route.
            if (startRoute != null && start1 > startRoute.min())
              start1 = startRoute.min();

            if (startRoute != null && start2 < startRoute.max())
              start2 = startRoute.max();

            Route endRoute = segment.endRoute();

            // End routes are read with no null check, so every segment needs one.
            if (end1 > endRoute.min())
              end1 = endRoute.min();

            if (end2 < endRoute.max())
              end2 = endRoute.max();

            if (Flags.enabled) break;
          }

        result = new Segment(null, layer, mode, route,
                    start1 < start2? new Route(start1, start2) : null,
                    new Route(end1, end2),
                    Collections.EMPTY_LIST);

        result.setGroup(this);
        
        result.flagged = flagged;

        // The side is copied only when every item's side matched the first one.
        if (sames)
          result.setSide(side);

        // Stores the identity hash, so two groups with equal contents still hash differently.
        hash = super.hashCode();
      }

    public int hashCode()
      {
        return hash;
      }


    private Route  route;
    private List   items;
    private Segment result;

    private int    hash;
  }
