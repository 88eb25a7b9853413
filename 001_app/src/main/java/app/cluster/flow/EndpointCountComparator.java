/*
 * Orders candidate sets ascending by how many of their two endpoints, source and target, the
 * filter accepts. Each set therefore scores 0, 1 or 2, and the planner passed in plays no part in
 * the comparison.
 */
package app.cluster.flow;

import app.reflect.CandidateSet;
import app.util.Filter;
import app.util.NumberUtil;
import java.util.Comparator;

class EndpointCountComparator implements Comparator
  {
    EndpointCountComparator(Planner planner, Filter filter)
      {
        this.planner = planner;
        this.filter = filter;
      }

    public int compare(Object o1, Object o2)
      {
        CandidateSet cs1 = (CandidateSet)o1;
        CandidateSet cs2 = (CandidateSet)o2;

        return NumberUtil.compare(countMatches(cs1, filter), countMatches(cs2, filter));
      }

    /**
     * A set whose source passes but whose target fails scores 1, so it sorts before a set where
     * both endpoints pass.
     */
    private int countMatches(final CandidateSet cs, final Filter filter)
      {
        int count = 0;

        if (filter.accepts(cs.source()))
          count++;

        if (filter.accepts(cs.target()))
          count++;

        return count;
      }

    private final Planner planner;
    private final Filter  filter;
  }
