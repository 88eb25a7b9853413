package app.cluster.flow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What an edge's two ends ask of a path: the conditions an item key meets where the source
 * (or target) end lies, and the steps between two contexts they forbid.
 */
final class Ends
  {
    Ends(List sourceConditions, List targetConditions)
      {
        // Both lists are copied, so the caller's lists may change afterwards.
        this.sourceConditions = new ArrayList(sourceConditions);
        this.targetConditions = new ArrayList(targetConditions);
      }

    List conditionsFor(boolean source)
      {
        return source ? sourceConditions : targetConditions;
      }

    void forbid(Context from, Context to)
      {
        forbidden.add(Pairs.pair(from, to));
      }

    /** Whether the step (a pair of contexts) is allowed; a strict test also refuses the reverse of a forbidden step. */
    boolean test(Object step, boolean strict)
      {
        // A plain test refuses only the exact pair.
        if (forbidden.contains(step))
          return false;
        // step is read as a two-element list: from, then to.
        List pair = (List)step;
        return !strict || !forbidden.contains(Pairs.pair(pair.get(1), pair.get(0)));
      }

    private final List sourceConditions;
    private final List targetConditions;
    private final Set forbidden = new HashSet();
  }
