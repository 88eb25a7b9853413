/*
 * Checks that PathFinder.solve fills a SearchRequest's Accumulator with component levels and with
 * the contexts and nodes the path crosses. The request spans a row of five Contexts, and a node
 * that is not part of the search sits in the middle one.
 */
package app.cluster.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.diagram.SelectionModel;
import app.geom.Rect;
import app.reflect.LayoutNodeRef;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class PathFinderTest {
    @Test
    void levelsTheComponentsAlongTheCheapestPathPastAForeignNode() {
        SelectionModel graph = new SelectionModel();
        LayoutNodeRef foreign = graph.createNode();
        Model model = new Model(graph);
        List cells = new ArrayList();
        for (int i = 0; i < 5; i++) {
            // The cells are 10 wide and touch, covering x 0 to 50, so the node added below at x 22
            // to 26 lies wholly inside cell 2.
            Context cell = new Context(new Rect(10 * i, 0, 10, 10), List.of());
            model.addContext(cell);
            cells.add(cell);
        }
        model.addItem(new Rect(22, 2, 4, 4), "node", foreign); // in the middle cell
        Edge edge = new Edge(new Item(null, "s", null), new Item(null, "t", null),
            new Ends(List.of(), List.of()), new Params(1, 0, 0, 0));
        SearchRequest search = new SearchRequest(edge, List.of(cells.get(0)), List.of(cells.get(4)));

        new PathFinder(model).solve(search);

        // The search runs from cell 0 to cell 4 and must pass cell 2. The test expects no
        // augmentation, the component beyond the foreign node raised to level 1, and the start
        // component and the foreign cell left at 0.
        Accumulator result = search.getAccumulator();
        assertFalse(result.isAugmented());
        // components: cells 0-1 (label 0), the foreign node's cell 2, cells 3-4 (label 3)
        assertEquals(1, result.levelOf(3));
        assertEquals(0, result.levelOf(0));
        assertEquals(0, result.levelOf(2));
        assertEquals(List.of(cells.get(2)), result.contexts());
        assertEquals(Set.of(foreign), result.sources());
    }
}
