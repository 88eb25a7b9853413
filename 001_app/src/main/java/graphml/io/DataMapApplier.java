package graphml.io;

import app.diagram.SelectionModel;
import app.hierarchy.tree.HierarchyManager;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataMapApplier extends GraphmlReaderBase {
	protected Map dataKeys = new HashMap();
	protected Map dataValues = new HashMap();

	public DataMapApplier(SelectionModel masterModel) {
		super(masterModel);
	}

	/**
	 * Does nothing when the graph has no HierarchyManager. Entries with a null member list are skipped.
	 * A key missing from nodesById passes a null node to setParent.
	 */
	public void applyData() {
		HierarchyManager th = HierarchyManager.getInstance(graph);
		if (th == null)
			return;
		for (Iterator it = dataValues.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			LayoutNodeRef node = (LayoutNodeRef) nodesById.get(entry.getKey());
			MemberList members = (MemberList) entry.getValue();
			if (members == null)
				continue;
			th.setParent(members, node);
		}
	}
}
