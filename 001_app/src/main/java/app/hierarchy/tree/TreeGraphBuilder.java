package app.hierarchy.tree;

import app.diagram.Decoration;
import app.diagram.ShapeNode;
import app.diagram.SelectionModel;
import app.diagram.DefaultGraphFactory;
import app.diagram.Frame;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberEntry;

import java.awt.Color;
import java.util.Iterator;

/**
 * Factory for graphs and subgraphs with an alternate set of realizers.
 */
public class TreeGraphBuilder extends DefaultGraphFactory {
	private Frame groupNode;
	private Frame leafNode;
	private boolean useRoundedCorners;

  
	/**
	 * Creates a new TreeGraphBuilder object.
	 */
	public TreeGraphBuilder() {
		initialize();
	}

	/**
	 * a) Creates a default Subgraph normally.
	 * b) Creates a copy of previously existing structure o
	 * 
	 */
	@Override
	public Hypergraph createGraph(Object o) {
		// The new graph starts out with the content of o copied into it.
		SelectionModel s = (SelectionModel) super.createGraph(o);
		populate(s, o);
		return s;
	}

	/**
	 * Copies the content of o into s.
	 */
	protected void populate(SelectionModel s, Object o){
		// The two checks are independent, so an object that is both kinds gets both sets of
		// content copied.
		if(o instanceof Hypergraph){
			final Hypergraph h = (Hypergraph)o;
			for(Iterator it = h.entries(); it.hasNext(); ){
				s.addEntry((MemberEntry)it.next());
			}
		}
		if(o instanceof SelectionModel){
			final SelectionModel g = (SelectionModel)o;
			Iterator it = g.drawables();
			
			for(;it.hasNext(); ){
				s.addDrawable((ShapeNode)it.next());
			}
			for(it = g.decorations(); it.hasNext(); ){
				s.addDecoration((Decoration)it.next());
			}
			
			s.setDefaultNodeRealizer(g.getDefaultNodeRealizer());
			s.setDefaultEdgeRealizer(g.getDefaultEdgeRealizer());
		}
	}
	
	/** Creates a new supernode object. */
	public LayoutNodeRef createNode(Hypergraph diagram, Object o) {
		Frame realizer = createFrame(o);
		SelectionModel r = (SelectionModel) diagram;
		return r.createNode(realizer);
	}

  /**
   * Index order is fixed: realizer 0 is the group copy and realizer 1 the leaf copy.
   * HierarchyEventHandler relies on this order when it switches realizers.
   */
  public Frame createFrame(Object o) {
	  BoundedNode r;
	  r = new BoundedNode();
	  Frame child;
	  Frame model;

	  Frame r0 = getGroupNode();
	  Frame groupChild = r0.createCopy();
	  r.addRealizer(groupChild);
	  r0 = getLeafNode();
	  child = r0.createCopy();
	  r.addRealizer(child);

	  // A Hypergraph argument starts with the leaf copy, folded by default. Anything else starts
	  // with the group copy.
	  model = (o instanceof Hypergraph) ? child : groupChild;
	  r.setCurrentRealizer(model);
	// Without rounded corners only the chosen copy is returned, so the result carries no alternate
	// realizer to switch to.
	if(useRoundedCorners) {
	  return r;
	}else {
	  return r.getCurrentRealizer();
	}
	}

	/**
	 * The two templates differ only in the folded flag.
	 */
	void initialize() {
		Group r = new Group();
		r.setInitialSize(100.0, 60.0);
		r.setFillColor(new Color(248, 236, 201));
		r.setShapeType((byte) 6);
		r.setFolded(false);

		groupNode = r;

		Group n = new Group();
		n.setInitialSize(100.0, 60.0);
		n.setFillColor(new Color(248, 236, 201));
		n.setShapeType((byte) 6);
		n.setFolded(true);
		leafNode = n;
	}


	/**
	 * Sets the default group node realizer.
	 */
	public void setGroupNode(Frame realizer) {
		groupNode = realizer;
	}

	/**
	 * Sets the default leaf node realizer.
	 */
	public void setLeafNode(Frame realizer) {
		leafNode = realizer;
	}

	/**
	 * Gets the default group node realizer.
	 */
	public Frame getGroupNode() {
		return groupNode;
	}

	/**
	 * Gets the default leaf node realizer.
	 */
	public Frame getLeafNode() {
		return leafNode;
	}
	
	/**
	 * @param useRoundedCorners the useRoundedCorners to set
	 */
	public void setUseRoundedCorners(boolean useRoundedCorners) {
		this.useRoundedCorners = useRoundedCorners;
	}
	
	/**
	 * @return the useRoundedCorners
	 */
	public boolean isUseRoundedCorners() {
		return useRoundedCorners;
	}
}
