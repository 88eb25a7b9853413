/*
 * Checks the GML side of graphml.io. The root writer runs on small graphs built through
 * SelectionModel and HierarchyManager, and its output is compared as exact text. The label parser
 * and the inter-edge reader are fed attribute maps and id tables filled by hand. A folder's
 * contents are expected as a graph nested inside the folder's node, and an edge that crosses
 * folder levels is expected at the end of the root graph, its ends named by paths of node ids.
 */
package graphml.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.ParentProvider;
import app.diagram.SelectionModel;
import app.hierarchy.tree.HierarchyManager;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import java.awt.Color;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class GmlTest {
    @Test
    void writesNodesEdgesAndLabelsAsGml() throws Exception {
        SelectionModel graph = new SelectionModel();
        LayoutNodeRef a = graph.createNode();
        // The expected x and y are the node's centre: location (10, 20) plus half of the written
        // 30 by 30 size gives 25.0 and 35.0.
        graph.getRealizer(a).setLocation(10, 20);
        graph.setLabelText(a, "a & b");
        LayoutNodeRef b = graph.createNode();
        graph.getEdgeRealizer(graph.createEdge(a, b)).addBend(5, 6);

        StringWriter out = new StringWriter();
        new WriterFactory().createRootWriter().write(graph, new XmlWriter(out));

        // Line separators are normalised so that the expected text, joined with \n, matches on any
        // platform.
        String gml = out.toString().replace(System.lineSeparator(), "\n");
        String expected = String.join("\n",
            "graph", "[", "\tdirected\t1",
            "\tnode", "\t[", "\t\tid\t0", "\t\tlabel\t\"a &amp; b\"",
            "\t\tgraphics", "\t\t[", "\t\t\tx\t25.0", "\t\t\ty\t35.0", "\t\t\tw\t30.0", "\t\t\th\t30.0",
            "\t\t\ttype\t\"rectangle\"", "\t\t\tfill\t\"#CCCCFF\"", "\t\t\toutline\t\"#000000\"", "\t\t]",
            "\t\tLabelGraphics", "\t\t[", "\t\t\ttext\t\"a &amp; b\"", "\t\t\tfontSize\t12.0",
            "\t\t\tfontName\t\"Dialog\"", "\t\t\tmodel\t\"corners\"", "\t\t]",
            "\t]",
            "\tnode", "\t[", "\t\tid\t1", "\t\tlabel\t\"\"");
        // The slice starts at the first graph keyword and ends after node 1's empty label line,
        // whose length is 10. Node 1's later attributes are therefore left out of the comparison.
        assertEquals(expected, gml.substring(gml.indexOf("graph"), gml.indexOf("\t\tlabel\t\"\"") + 10));
        // The edge block must close the output. Source and target are the node ids 0 and 1, and
        // the single bend (5, 6) becomes one point in the Line list.
        assertEquals(String.join("\n",
            "\tedge", "\t[", "\t\tsource\t0", "\t\ttarget\t1",
            "\t\tgraphics", "\t\t[", "\t\t\tfill\t\"#000000\"",
            "\t\t\tLine", "\t\t\t[", "\t\t\t\tpoint", "\t\t\t\t[", "\t\t\t\t\tx\t5.0", "\t\t\t\t\ty\t6.0",
            "\t\t\t\t]", "\t\t\t]", "\t\t]", "\t]", "]", ""), gml.substring(gml.indexOf("\tedge")));
    }

    @Test
    void writesAFoldersContentAndTheInterEdgesItsGraphHolds() throws Exception {
        SelectionModel root = new SelectionModel();
        HierarchyManager tree = new HierarchyManager(root);
        LayoutNodeRef folder = root.createNode();
        // The folder is node 0 and this new node is 1. After connect, the edge runs from node 1
        // into the inner graph's node 0, so the expected target path is 0:0.
        CandidateSet representative = root.createEdge(root.createNode(), folder);
        SelectionModel inner = new SelectionModel();
        tree.setInnerGraph(folder, inner);
        tree.connect(representative, representative.source(), inner.createNode());

        StringWriter out = new StringWriter();
        new WriterFactory().createRootWriter().write(root, new XmlWriter(out));

        String gml = out.toString().replace(System.lineSeparator(), "\n");
        assertTrue(gml.contains(String.join("\n", "\t\tgraph", "\t\t[", "\t\t\thierarchic\t1", "\t\t\tdirected\t1",
            "\t\t\tnode", "\t\t\t[", "\t\t\t\tid\t0")), gml); // in folder node 0
        // The inter-edge refers to the folder edge by that edge's id, 0.
        assertTrue(gml.endsWith(String.join("\n", "\tinteredge", "\t[", "\t\tsourcePath\t\"1\"",
            "\t\ttargetPath\t\"0:0\"", "\t\trepresentative\t0", "\t]", "]", "")), gml);
    }

    @Test
    void readsLabelAttributesBack() {
        SelectionModel graph = new SelectionModel();
        ParentProvider label = graph.getRealizer(graph.createNode()).getLabel();
        LabelAttributeParser parser = new LabelAttributeParser();
        Map attributes = new HashMap();
        attributes.put("text", "hello");
        // The fill is read with an alpha part, hex 80 giving alpha 128. bolditalic combines
        // Font.BOLD and Font.ITALIC into 3.
        attributes.put("fill", "#FF000080");
        attributes.put("fontStyle", "bolditalic");
        attributes.put("anchor", "ne");
        attributes.put("userdata", "42");
        attributes.put("userdataclass", "java.lang.Integer");
        parser.setAttributes(attributes);

        parser.applyAttributes(label);

        assertEquals("hello", label.getText());
        assertEquals(new Color(255, 0, 0, 128), label.getFill());
        assertEquals(3, label.getFontStyle());
        assertEquals(5, label.getModelType());
        assertEquals(105, label.getPosition());
        assertEquals(42, label.getUserData());
    }

    @Test
    void aRelativeIconInAGraphWithoutBaseUrlIsSkippedAndParsingGoesOn() {
        SelectionModel graph = new SelectionModel();
        ParentProvider label = graph.getRealizer(graph.createNode()).getLabel();
        LabelAttributeParser parser = new LabelAttributeParser();
        Map attributes = new HashMap();
        // The graph has no base URL to resolve a relative icon path against. The test expects the
        // icon to stay null and the other attribute still to be applied.
        attributes.put("icon", "icons/a.png");
        attributes.put("verticalTextPosition", "top");
        parser.setAttributes(attributes);

        parser.applyAttributes(label);

        assertEquals(null, label.getIcon());
        assertEquals(1, label.getVerticalTextPosition()); // "top", read after the icon
    }

    @Test
    void resolvesAnInterEdgeThroughTheNestedReader() {
        SelectionModel root = new SelectionModel();
        HierarchyManager tree = new HierarchyManager(root);
        LayoutNodeRef folder = root.createNode();
        LayoutNodeRef outside = root.createNode();
        CandidateSet representative = root.createEdge(outside, folder);
        SelectionModel inner = new SelectionModel();
        tree.setInnerGraph(folder, inner);
        LayoutNodeRef deep = inner.createNode();

        DataMapApplier rootReader = new DataMapApplier(root);
        DataMapApplier innerReader = new DataMapApplier(inner);
        // The tables map root node 1 to outside and candidate 7 to the folder edge. Data key 0
        // leads to the inner graph's reader, whose node 0 is deep.
        rootReader.nodesById.put(1, outside);
        rootReader.candidatesById.put(7, representative);
        rootReader.dataKeys.put(0, innerReader);
        innerReader.nodesById.put(0, deep);
        EdgeReferenceReader reader = new EdgeReferenceReader(root, new HashMap(), rootReader);
        reader.attributes.put("sourcePath", "1");
        reader.attributes.put("targetPath", "0:0");
        reader.attributes.put("representative", "7");

        // restore is expected to resolve path 1 in the root reader and path 0:0 through key 0 into
        // the inner reader. It then gives edge 7 the real ends outside and deep.
        reader.restore();

        assertSame(representative, reader.getRepresentativeEdge());
        assertSame(outside, HierarchyManager.getInstance(root).getRealEnds(representative)[0]);
        assertSame(deep, tree.getRealEnds(representative)[1]);

        // With a value keyed 1 that wraps the folder, applyData is expected to make outside the
        // folder's parent node.
        rootReader.dataValues.put(1, new MemberList(folder));
        rootReader.applyData();
        assertSame(outside, tree.getParentNode(folder));
    }
}
