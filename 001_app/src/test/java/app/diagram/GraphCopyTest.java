package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.copy.GraphCopier;
import app.reflect.CandidateSet;
import app.reflect.IntMap;
import app.reflect.LayoutNodeRef;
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
    mappings.copy(List.of(a, b), List.of(ab, bc)); // bc has an end left out: not copied

    assertEquals(2, target.nodeCount());
    assertEquals(1, target.edgeCount());
    LayoutNodeRef a2 = mappings.getCopiedNode(a);
    assertSame(a, mappings.getOriginalNode(a2));
    assertEquals(5, target.getRealizer(a2).getX());
    assertNotSame(source.getRealizer(a), target.getRealizer(a2));
    CandidateSet ab2 = mappings.getCopiedEdge(ab);
    assertSame(mappings.getCopiedNode(b), ab2.target());
    assertEquals(Color.red, target.getEdgeRealizer(ab2).getColor());
  }

  @Test
  void recorderStoresRootToCopyMapsOnTheCopy() {
    SelectionModel root = new SelectionModel();
    LayoutNodeRef a = root.createNode();
    CandidateSet loop = root.createEdge(a, a);
    GraphHost host = new GraphHost(root);
    SelectionModel copy = new SelectionModel();
    new GraphCopier(new ChangeRecorder(host, new NodeCopier())).copy(root, root.nodes(), root.edges(), copy);

    LayoutNodeRef a2 = copy.nodeArray()[0];
    assertSame(a2, ((IntMap) GraphHost.labeling(host, copy, GraphHost.nodeIdKey())).get(a));
    assertSame(a, ((IntMap) GraphHost.labeling(host, copy, GraphHost.edgeIdKey())).get(a2));
    assertSame(copy.edgeArray()[0], ((SegmentFlags) GraphHost.labeling(host, copy, GraphHost.flagKey())).get(loop));
  }
}
