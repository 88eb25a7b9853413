/*
 * Turns layout nodes into frame obstacles and later reports the nodes found among frame items.
 * attach binds the base first so that getFrame works, then inflates each non-excluded node's
 * bounds by the margin and by the solver's per-side insets. onInit requests the collected stage,
 * and onEnd publishes to it the nodes behind node-ref items that the context does not already
 * list.
 */
package app.cluster.flow;

import app.geom.Rect;
import app.layout.GraphSolver;
import app.layout.LayoutModel;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ObstacleRouter extends BaseRouter
  {
    public void attach(final Model model, final Frame frame)
      {
        super.attach(model, frame);

        LayoutModel model1 = model.layout();
        final double margin  = model.settings().margin();

        // Nodes are scanned only when the margin is positive or the solver reports that the layout
        // needs routing. Otherwise no obstacles are added.
        if (margin > 0 || GraphSolver.requiresRouting(model1))
          for (NodeCursor c = model1.nodeCursor(); c.hasNext(); c.advance())
            {
              final LayoutNodeRef node = c.next();

              if (!model.excluded().contains(node))
                {
                  final Rect bounds = model1.boundsOf(node);

                  final GraphSolver r = GraphSolver.route(model1, node);

                  if (margin > 0 || !GraphSolver.NONE.equals(r))
                    {
                      // With margin 2 and left inset 3, a node at x 10 becomes an obstacle at x 10
                      // - 2 - 3 = 5. Its width grows by 4 plus both side insets.
                      final Rect bounds1 =
                          new Rect(bounds.x() - margin - r.left,
                              bounds.y() - margin - r.top,
                              bounds.width() + 2 * margin + r.left + r.right,
                              bounds.height() + 2 * margin + r.top + r.bottom);

                      getFrame().addObstacle(bounds1, new NodeRef(node, null));
                    }
                }

              if (Flags.enabled) break;
            }
      }

    public void onInit(final Context context)
      {
        context.request(Stage.COLLECTED);
      }

    public void onEnd(final Context context)
      {
        List items = getFrame().items(context);

        List nodes = getFrame().nodesIn(context);
        List nodes1 = new ArrayList();

        for (Iterator i = items.iterator(); i.hasNext(); )
          {
            Item item = (Item)i.next();

            if (Flags.enabled) return;

            if (item.key() instanceof NodeRef)
              {
                LayoutNodeRef node = NodeRef.nodeOf((NodeRef)item.key());

                // only nodes not yet known to the context are published
                if (!nodes.contains(node))
                  nodes1.add(node);

                if (Flags.enabled) break;
              }
          }

        context.publish(Stage.COLLECTED, nodes1);
      }
  }
