/*
 * Toggles a view between fitting all its content and the zoom and view point it had before. The
 * first invocation saves the zoom and view point and then fits the content. The next invocation
 * restores them. As a listener on the canvas, it drops the saved state when the zoom, view point
 * or bounds change outside the action, so the next invocation fits again.
 */
package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Action that toggles the fit content state of a navigation Component.
 */
class FitContentAction extends AbstractAction implements PropertyChangeListener {


	private final NavigationController owner;
	private double savedZoom;
	private Point2D savedViewPoint;
	private boolean pendingFit;
	private boolean animateContent;
	/**
	 * While this is true, property changes leave the pending restore in place, so changes made by
	 * the action itself do not cancel it.
	 */
	private boolean inAction;

	public FitContentAction(NavigationController owner, Icon icon)
	{
		this.owner = owner;
		if (icon != null)
		{
			putValue(Action.SMALL_ICON, icon);
		}
		putValue(Action.SHORT_DESCRIPTION, "Toggle Fit Content");
		owner.view.getCanvasComponent().addPropertyChangeListener(this);
	}

	/**
	 * Handles the fit content action.
	 */
	public void actionPerformed(ActionEvent e)
	{
		inAction = true;
		// set animation property according to NavigationComponent's client property
		Object o = owner.getClientProperty("NavigationComponent.AnimateFitContent");
		if (o != null)
		{
			// Any non-null value counts as true only if its string form is "True" in any case.
			// When the property is null, the previous setting stays.
			animateContent = "True".equalsIgnoreCase(String.valueOf(o));
		}
		if (pendingFit)
		{
			owner.view.zoomTo(savedZoom, new Point2D.Double(savedViewPoint.getX(), savedViewPoint.getY()), animateContent);
			pendingFit = false;
			owner.view.updateView();
			inAction = false;
			return;
		}
		pendingFit = true;
		savedZoom = owner.view.getZoom();
		savedViewPoint = owner.view.getViewPoint();
		owner.view.fitContent(animateContent);
		owner.view.updateView();
		inAction = false;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (!("Zoom".equals(evt.getPropertyName()) || "ViewPoint".equals(evt.getPropertyName())
		      || "Bounds".equals(evt.getPropertyName())))
		{
			return;
		}
		if (!inAction)
		{
			pendingFit = false;
		}
	}
}
