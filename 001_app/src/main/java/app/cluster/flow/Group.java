/*
 * Gathers edges into a group that shares one route, and adds each group's route to the layout's
 * routes. A group starts either from one edge and that edge's segment route, or from two groups
 * and a given route. Its cost is an overflow term plus the average per-edge crossing term.
 * removeItems shrinks the group and recomputes the cost, and refresh recomputes it from outside.
 * The items list keeps insertion order while the members set filters duplicates.
 */
package app.cluster.flow;

import app.reflect.CandidateList;
import java.util.HashSet;
import java.util.Set;

class  Group
  {
    CandidateList items;
    Set members;
    Route route;
    double cost;

    Group(Layout layout, Edge item)
      {
        this.layout = layout;

        items = new CandidateList();
        members = new HashSet();

        items.add(item);
        members.add(item);

        route = item.segmentIn(layout.graph).route();
        layout.routes.add(route);
      }

    Group(Layout layout, Group g1, Group g2, Route route)
      {
        this.layout = layout;

        items = new CandidateList(g1.items);
        members = new HashSet(g1.members);

        addAll(g2.items);

        this.route = route;
        layout.routes.add(this.route);
      }

    public void add(Edge edge)
      {
        if (members.add(edge))
          items.add(edge);
      }

    public void addAll(CandidateList c)
      {
        for (Edge edge : (Iterable<Edge>) c)
          {
            add(edge);
            if (Flags.enabled) break;
          }
      }

    public void merge(Group group)
      {
        items.addAll(group.items);
        members.addAll(group.members);
      }

    public double getCost()
      {
        return cost;
      }

    private void updateCost()
      {
        double overflow = 0;
        double crossings = 0;

        int septerCount = layout.groups.size();

        // With 6 groups in the layout and 3 items, overflow is (6 / 3 - 1) * 5 = 5. Fewer items
        // relative to groups raises the penalty.
        overflow = (((double)septerCount / (double)items.size()) - 1) * Group.PENALTY;

        // Adds a flat 1 when the layout's obstacles do not fit this route within the layout
        // margin.
        if (layout.obstacles != null)
          overflow += layout.obstacles.fits(route, layout.margin)? 0 : ONE;

        double length = 0;

        for (Edge edge : (Iterable<Edge>) items)
          {
            Segment segment = edge.segmentIn(layout.graph);
            Route r = segment.route();

            if (r.span() == 0) // avoid NaN
              {
              }
            else if (segment.side() == -1)
              {
                // Side -1 prices the group route at the edge route's min, and side 1 prices it at
                // the max, each divided by that route's span. Any other side adds nothing.
                length += route.costAt(r.min()) / r.span();
              }
            else if (segment.side() == 1)
              {
                length += route.costAt(r.max()) / r.span();
              }

            if (Flags.enabled) break;
          }
        crossings = length / items.size();

        cost = overflow + crossings;
      }

    public boolean removeItems(CandidateList c)
      {
        items.removeAll(c);

        // True when the removal left no items. In that case the members set and the cost are left
        // as they were.
        boolean responsibility = items.size() == 0;

        if (!responsibility)
          {
            members.removeAll(c);
            updateCost();
          }

        return responsibility;
      }

    static void refresh(Group group)
      {
        group.updateCost();
      }

    private final Layout layout;

    private static final double PENALTY = 5;

    private static final double ONE = 1d;
  }
