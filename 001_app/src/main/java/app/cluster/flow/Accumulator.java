package app.cluster.flow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The result of a path search: whether the search settled while augmenting, the first source and
 * target contexts of the search, a level for each component label along the cheapest paths, the
 * contexts on them, the sources and targets reached (nodes, boundaries, regions, contexts), and
 * the largest cost bounds seen.
 */
final class Accumulator
  {
    void setAugmented(boolean augmented)
      {
        this.augmented = augmented;
      }

    boolean isAugmented()
      {
        return augmented;
      }

    Context getSource()
      {
        return source;
      }

    void setSource(Context source)
      {
        this.source = source;
      }

    Context getTarget()
      {
        return target;
      }

    void setTarget(Context target)
      {
        this.target = target;
      }

    /**
     * A later level for the same label replaces the earlier one.
     */
    void put(Object label, int level)
      {
        levels.put(label, level);
      }

    /** The level given to the label, or null. */
    Integer levelOf(Object label)
      {
        // null means the label got no level, which differs from level 0.
        return (Integer)levels.get(label);
      }

    void addContext(Context context)
      {
        contexts.add(context);
      }

    List contexts()
      {
        // The live list, not a copy; later additions show here.
        return contexts;
      }

    void addSource(Object source)
      {
        sources.add(source);
      }

    void addTarget(Object target)
      {
        targets.add(target);
      }

    Set sources()
      {
        return sources;
      }

    Set targets()
      {
        return targets;
      }

    double getBoundX()
      {
        return boundX;
      }

    /**
     * Setters store the value as given; keeping the largest is up to the caller.
     */
    void setBoundX(double bound)
      {
        boundX = bound;
      }

    double getBoundY()
      {
        return boundY;
      }

    void setBoundY(double bound)
      {
        boundY = bound;
      }

    double getBoundZ()
      {
        return boundZ;
      }

    void setBoundZ(double bound)
      {
        boundZ = bound;
      }

    private boolean augmented;
    private Context source;
    private Context target;
    private final Map levels = new HashMap();
    private final List contexts = new ArrayList();
    /**
     * Linked sets keep the order things were reached in and drop repeats.
     */
    private final Set sources = new LinkedHashSet();
    private final Set targets = new LinkedHashSet();
    private double boundX;
    private double boundY;
    private double boundZ;
  }
