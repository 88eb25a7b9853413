/*
 * Holds the state of one edge's path search. It keeps copies of the source and target context
 * lists, and one set per side of contexts that side may not enter. Each request also creates its
 * own status flag, tracer and accumulator. Callers read contexts by an index below sourceCount or
 * targetCount, and block adds to the side its flag chooses.
 */
package app.cluster.flow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One path search for an edge: its source and target contexts, the contexts each side may not
 * step on, its tracer, its status and the accumulator its result goes to.
 */
final class SearchRequest
  {
    SearchRequest(Edge options, List sources, List targets)
      {
        this.options = options;
        // The copies keep later changes to the caller's lists out of the request, and they keep
        // order and duplicates.
        this.sources = new ArrayList(sources);
        this.targets = new ArrayList(targets);
      }

    Edge getOptions()
      {
        return options;
      }

    Accumulator getAccumulator()
      {
        return accumulator;
      }

    Context getSource(int index)
      {
        // The index must lie below sourceCount, else the list throws IndexOutOfBoundsException.
        return (Context)sources.get(index);
      }

    Context getTarget(int index)
      {
        return (Context)targets.get(index);
      }

    int sourceCount()
      {
        return sources.size();
      }

    int targetCount()
      {
        return targets.size();
      }

    boolean isSourceBlocked(Context context)
      {
        return sourceBlocked.contains(context);
      }

    boolean isTargetBlocked(Context context)
      {
        return targetBlocked.contains(context);
      }

    /**
     * True adds to the source side's set. Blocking a context twice changes nothing.
     */
    void block(Context context, boolean source)
      {
        (source ? sourceBlocked : targetBlocked).add(context);
      }

    Tracer getTracer()
      {
        return tracer;
      }

    Status getStatus()
      {
        return status;
      }

    /** Whether the search was called off. */
    static final class Status
      {
        boolean isDone()
          {
            return done;
          }

        void setDone(boolean done)
          {
            this.done = done;
          }

        private boolean done;
      }

    private final Edge options;
    private final List sources;
    private final List targets;
    private final Set sourceBlocked = new HashSet();
    private final Set targetBlocked = new HashSet();
    private final Accumulator accumulator = new Accumulator();
    private final Tracer tracer = new Tracer();
    private final Status status = new Status();
  }
