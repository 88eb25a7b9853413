package app.cluster.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the steps of a search when enabled.
 */
class Tracer
  {
    /** Whether the search's steps on the given side are traced. */
    boolean trace(SearchRequest search, boolean source)
      {
        // Only the enabled flag decides, so the answer is the same for every search and side.
        return enabled;
      }

    /** Records a step with the contexts queued after it and the number of neighbours seen so far. */
    void trace(SearchNode node, Object unused1, List queued, Object unused2, SearchRequest search, Object unused3, int[] counters, int visits, boolean source)
      {
        // The step is recorded whatever the enabled flag says; the other arguments are not kept.
        steps.add(node);
      }

    List steps()
      {
        return steps;
      }

    void setEnabled(boolean enabled)
      {
        this.enabled = enabled;
      }

    private boolean enabled;
    private final List steps = new ArrayList();
  }
