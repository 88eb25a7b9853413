package app.cluster.flow;

import app.geom.Rect;
import app.layout.LayoutModel;
import app.util.Filter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A routing run over a layout model: its settings, the nodes left out of it, the listeners that
 * take part (see RouteListener), and the plane cut into contexts that its frames start from (the
 * model is its own layout of frames). Path searches count nodes the filter rejects, outside the
 * domain, as foreign.
 */
final class Model
  {
    Model(LayoutModel layout)
      {
        this.layout = layout;
      }

    Model getLayout()
      {
        // Returns the model itself, not the LayoutModel; layout() returns that.
        return this;
      }

    /** A frame with the model's contexts and items. */
    Frame newFrame()
      {
        // Each frame is a shallow copy, so contexts added to the model later do not appear in
        // frames made earlier.
        return cells.copy();
      }

    void addContext(Context context)
      {
        cells.addContext(context);
      }

    void addItem(Rect bounds, Object key, Object value)
      {
        cells.addItem(bounds, key, value);
      }

    Filter getFilter()
      {
        return filter;
      }

    void setFilter(Filter filter)
      {
        this.filter = filter;
      }

    /** The nodes of the edges routed; they are never foreign. */
    Set getDomain()
      {
        return domain;
      }

    LayoutModel layout()
      {
        return layout;
      }

    Settings settings()
      {
        return settings;
      }

    /** The nodes that are no obstacles. */
    Set excluded()
      {
        return excluded;
      }

    /**
     * Attaches the listeners to this model and the frame; for each context tells them of its start
     * and end, then hands each listener what was published to the stages it requested; detaches
     * them.
     */
    void run(Frame frame, List contexts, List listeners)
      {
        // All listeners are attached before the first context and detached only after the last.
        for (Iterator i = listeners.iterator(); i.hasNext(); )
          ((RouteListener)i.next()).attach(this, frame);
        for (Iterator c = contexts.iterator(); c.hasNext(); )
          {
            Context context = (Context)c.next();
            // Each phase finishes for all listeners before the next starts: every onInit, then
            // every onBegin, then every onEnd.
            for (Iterator i = listeners.iterator(); i.hasNext(); )
              ((RouteListener)i.next()).onInit(context);
            for (Iterator i = listeners.iterator(); i.hasNext(); )
              ((RouteListener)i.next()).onBegin(context);
            for (Iterator i = listeners.iterator(); i.hasNext(); )
              ((RouteListener)i.next()).onEnd(context);
            // Stages are collected in declaration order and only after onEnd, so listeners get
            // everything published while the context ran.
            Stage[] stages = Stage.values();
            for (int s = 0; s < stages.length; s++)
              if (context.isRequested(stages[s]))
                for (Iterator i = listeners.iterator(); i.hasNext(); )
                  ((RouteListener)i.next()).onCollect(context, context.published(stages[s]));
          }
        for (Iterator i = listeners.iterator(); i.hasNext(); )
          ((RouteListener)i.next()).detach();
      }

    /** The settings of a routing run. */
    static final class Settings
      {
        /** The room kept free around every obstacle. */
        double margin()
          {
            return margin;
          }

        void setMargin(double margin)
          {
            this.margin = margin;
          }

        private double margin;
      }

    private final LayoutModel layout;
    private final Settings settings = new Settings();
    private final Set excluded = new HashSet();
    private final Set domain = new HashSet();
    private final Frame cells = new Frame();
    /**
     * The default filter rejects every node, so by default every node outside the domain counts as
     * foreign.
     */
    private Filter filter = new Filter()
      {
        public boolean accepts(Object o)
          {
            return false;
          }
      };
  }
