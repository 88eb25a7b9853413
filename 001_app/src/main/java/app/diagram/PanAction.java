package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.Timer;

/**
 * Action that moves the view of a navigation controller one step in a
 * direction; its timer repeats the action while it runs.
 */
class PanAction extends AbstractAction {

    /** Holds value of property timer. */
    final Timer timer;
    /** Holds value of property direction. */
    private final byte direction;
    /** Reference to the parent controller. */
    private final NavigationController navigationController;

    /**
     * Creates a new instance of PanAction
     * @param navigationController the NavigationController whose view is moved
     * @param direction the direction to move the view
     * @param icon the small icon of this action
     */
    public PanAction(final NavigationController navigationController, final byte direction, final Icon icon) {
        this.navigationController = navigationController;
        this.direction = direction;
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }
        // Any direction other than 1, 8 or 4 is treated as down, both here and in actionPerformed.
        switch (direction) {
            case 1:
                putValue(SHORT_DESCRIPTION, "Navigate Up");
                break;
            default:
                putValue(SHORT_DESCRIPTION, "Navigate Down");
                break;
            case 8:
                putValue(SHORT_DESCRIPTION, "Navigate Left");
                break;
            case 4:
                putValue(SHORT_DESCRIPTION, "Navigate Right");
                break;
        }
        // Repeats every 30 ms after a 300 ms initial delay, so holding the control pans
        // continuously.
        timer = new Timer(30, this);
        timer.setRepeats(true);
        timer.setInitialDelay(300);

    }

    public void actionPerformed(final ActionEvent e) {
        // Starts from the current view center; moving the center by a positive y pans down.
        final Point2D moveVector = navigationController.view.getCenter();
        double step = navigationController.getStep();
        // calculate the direction.
        double moveX = 0.0d;
        double moveY = 0.0d;
        switch (direction) {
            case 1:
                moveX = 0.0d;
                moveY = -step;
                break;
            default:
                moveX = 0.0d;
                moveY = step;
                break;
            case 8:
                moveX = -step;
                moveY = 0.0d;
                break;
            case 4:
                moveX = step;
                moveY = 0.0d;
                break;
        }
        // Dividing by the zoom keeps the on-screen step constant; for example step 10 at zoom 2
        // moves 5 world units.
        if (NavigationController.isZoomed(navigationController)) {
            moveX /= navigationController.view.getZoom();
            moveY /= navigationController.view.getZoom();
        }
        navigationController.view.moveTo(moveVector.getX() + moveX, moveVector.getY() + moveY);
        navigationController.view.refresh();
    }

    /**
     * Getter for property direction.
     * @return Value of property direction.
     */
    public byte getDirection() {
        return this.direction;
    }

    /**
     * Getter for property timer.
     * @return Value of property timer.
     */
    public Timer getTimer() {
        return this.timer;
    }

}
