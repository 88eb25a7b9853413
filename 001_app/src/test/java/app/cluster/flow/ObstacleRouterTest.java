/*
 * Checks that running a Model over one Context turns graph nodes into obstacle items whose boxes
 * grow by the settings margin plus a per-node halo, and that ObstacleRouter.onCollect receives
 * nodes that lie inside the context but are not listed in it. A labeling supplies a halo for b
 * only, and frame.items is read back after model.run.
 */
package app.cluster.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.diagram.SelectionModel;
import app.geom.Rect;
import app.layout.GraphSolver;
import app.reflect.LayoutNodeRef;
import app.util.DataProviderAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ObstacleRouterTest {
    private static LayoutNodeRef node(SelectionModel g, double x, double y) {
        LayoutNodeRef n = g.createNode();
        g.getRealizer(n).setX(x);
        g.getRealizer(n).setY(y);
        g.getRealizer(n).setSize(10, 10);
        return n;
    }

    @Test
    void nodesBecomeObstaclesGrownByMarginAndHaloAndUnknownOnesAreCollected() {
        SelectionModel g = new SelectionModel();
        // Every node is 10 by 10; a, b and c fall inside the context rectangle spanning x -5 to 95
        // and y -5 to 25, while d lies far outside it.
        LayoutNodeRef a = node(g, 0, 0), b = node(g, 40, 0), c = node(g, 80, 0), d = node(g, 300, 300);
        g.addLabeling(GraphSolver.HALO_KEY, new DataProviderAdapter() {
            public Object get(Object n) {
                return n == b ? new GraphSolver(1, 3, 0, 0) : null;
            }
        });
        Model model = new Model(g);
        model.settings().setMargin(2);
        model.excluded().add(c);
        Frame frame = new Frame();
        // Only a is listed in the context and c is excluded, so b is the one node inside the
        // rectangle left to collect.
        Context context = new Context(new Rect(-5, -5, 100, 30), List.of(a));
        List collected = new ArrayList();
        ObstacleRouter router = new ObstacleRouter() {
            public void onCollect(Context ctx, List list) {
                collected.addAll(list);
            }
        };

        model.run(frame, List.of(context), List.of(router));

        List items = frame.items(new Context(new Rect(-1000, -1000, 2000, 2000), List.of()));
        assertEquals(3, items.size());
        // With margin 2, the box 35,-3,17,15 means b's box at 40,0 grew 5 to the left, 3 up and 2
        // on the right and bottom, so its halo adds 3 on the left and 1 on top.
        Rect grown = ((Item) items.get(1)).bounds();
        assertEquals(List.of(35.0, -3.0, 17.0, 15.0), List.of(grown.x(), grown.y(), grown.width(), grown.height()));
        assertEquals(List.of(b), collected);
    }
}
