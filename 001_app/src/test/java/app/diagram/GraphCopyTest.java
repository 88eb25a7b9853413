/*
 * Checks three ways of copying graph content. CopyMappings copies chosen nodes and edges into
 * another SelectionModel and keeps maps in both directions. GraphCopier with a ChangeRecorder
 * leaves lookup labelings on the copy that GraphHost can fetch. TreeGraphBuilder creates a graph
 * that carries the source's drawables and entries, and it builds folded, open or multi-realizer
 * group nodes.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.copy.GraphCopier;
import app.hierarchy.tree.BoundedNode;
import app.hierarchy.tree.Group;
import app.hierarchy.tree.TreeGraphBuilder;
import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.IntMap;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberEntry;
import app.reflect.SegmentFlags;
import java.awt.Color;
import java.util.List;
import org.junit.jupiter.api.Test;

class GraphCopyTest {
  @Test
  void copiesNodesEdgesAndRealizersAndKeepsTheMappings() {
    DefaultGraphFactory factory = new DefaultGraphFactory();
    SelectionModel source = (SelectionModel) factory.createGraph(null);
    LayoutNodeRef a = factory.createNode(source, null);
    LayoutNodeRef b = factory.createNode(source, null);
    LayoutNodeRef c = factory.createNode(source, null);
    CandidateSet ab = factory.createEdge(source, a, b, null);
    CandidateSet bc = factory.createEdge(source, b, c, null);
    source.getRealizer(a).setLocation(5, 7);
    source.getEdgeRealizer(ab).setColor(Color.red);

    SelectionModel target = new SelectionModel();
    CopyMappings mappings = new CopyMappings(source, new NodeCopier(), target);
    // ab has both ends among the copied nodes, so it is copied along with its realizer's colour.
    mappings.copy(List.of(a, b), List.of(ab, bc)); // bc has an end left out: not copied

    assertEquals(2, target.nodeCount());
    assertEquals(1, target.edgeCount());
    LayoutNodeRef a2 = mappings.getCopiedNode(a);
    assertSame(a, mappings.getOriginalNode(a2));
    // The copied realizer keeps a's x of 5 but is a separate object from the source realizer.
    assertEquals(5, target.getRealizer(a2).getX());
    assertNotSame(source.getRealizer(a), target.getRealizer(a2));
    CandidateSet ab2 = mappings.getCopiedEdge(ab);
    // The copied edge points at the copy of b, not at b itself.
    assertSame(mappings.getCopiedNode(b), ab2.target());
    assertEquals(Color.red, target.getEdgeRealizer(ab2).getColor());
  }

  @Test
  void recorderStoresRootToCopyMapsOnTheCopy() {
    SelectionModel root = new SelectionModel();
    LayoutNodeRef a = root.createNode();
    // The self-loop is the only edge, so edgeArray()[0] on the copy must be its copy.
    CandidateSet loop = root.createEdge(a, a);
    GraphHost host = new GraphHost(root);
    SelectionModel copy = new SelectionModel();
    new GraphCopier(new ChangeRecorder(host, new NodeCopier())).copy(root, root.nodes(), root.edges(), copy);

    // The root has a single node, so nodeArray()[0] is a's copy.
    LayoutNodeRef a2 = copy.nodeArray()[0];
    // The labeling under nodeIdKey maps the original a to its copy, the one under edgeIdKey maps
    // the copy a2 back to a, and the one under flagKey maps the loop to its copied edge.
    assertSame(a2, ((IntMap) GraphHost.labeling(host, copy, GraphHost.nodeIdKey())).get(a));
    assertSame(a, ((IntMap) GraphHost.labeling(host, copy, GraphHost.edgeIdKey())).get(a2));
    assertSame(copy.edgeArray()[0], ((SegmentFlags) GraphHost.labeling(host, copy, GraphHost.flagKey())).get(loop));
  }

  @Test
  void treeGraphBuilderCopiesGraphContentAndMakesFoldedOrOpenGroupNodes() {
    TreeGraphBuilder builder = new TreeGraphBuilder();
    SelectionModel source = new SelectionModel();
    ShapeNode overlay = new EmptyPainter();
    source.addDrawable(overlay);
    source.addEntry(new MemberEntry("key", 1));
    // The new graph holds the same overlay object and an entry with the same key as the source.
    SelectionModel graph = (SelectionModel) builder.createGraph(source);
    assertSame(overlay, graph.drawables().next());
    assertEquals("key", ((MemberEntry) graph.entries().next()).getKey());

    // A Hypergraph as the node's data gives a folded group, and a plain string gives an open one
    // that the test expects to be 100 wide.
    Group folded = (Group) graph.getRealizer(builder.createNode(graph, new Hypergraph()));
    Group open = (Group) graph.getRealizer(builder.createNode(graph, "group"));
    assertTrue(folded.isFolded());
    assertFalse(open.isFolded());
    assertEquals(100, open.getWidth());
    builder.setUseRoundedCorners(true);
    BoundedNode both = (BoundedNode) graph.getRealizer(builder.createNode(graph, "group"));
    // With rounded corners on, the node is a BoundedNode whose current realizer is its realizer at
    // index 0.
    assertSame(both.getRealizer(0), both.getCurrentRealizer());
  }
}
