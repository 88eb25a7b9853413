/*
 * Drop target that attaches the given listener to a component. As with DropTarget, construction
 * throws HeadlessException when no display is available.
 */
package app.diagram;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

final class ComponentDropTarget extends DropTarget
{
	public ComponentDropTarget(Component c, DropTargetListener dtl) throws HeadlessException
	{
		super(c, dtl);
	}
}
