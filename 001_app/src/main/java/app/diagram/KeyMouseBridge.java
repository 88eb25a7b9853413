/*
 * Replays the canvas's last mouse press and move whenever a key press or release changes whether
 * the canvas's modifier mask is held, so the canvas reacts to a modifier change without the mouse
 * moving. Key releases also finish a pending release when the configured release key comes up, and
 * the bridge detaches itself from the component once the canvas is disabled.
 */
package app.diagram;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

class KeyMouseBridge implements KeyListener
{

    KeyMouseBridge(InputCanvas canvas)
    {
        this.canvas = canvas;
    }

    // Re-sends the last press or move event with the current key modifiers
    private void dispatchMouseEvent(KeyEvent e)
    {
        if(!canvas.isActive())
            return;
        // Nothing is sent when the masked modifier state already matches the canvas's tracking
        // state.
        if((e.getModifiers() & canvas.getModifierMask()) != 0 == InputCanvas.isTracking(canvas))
            return;
        if(canvas.moveEvent == null || canvas.pressEvent == null)
            return;
        // A press newer than the last move is replayed as a drag, unless a drag already followed
        // that press.
        if(canvas.moveEvent.getWhen() < canvas.pressEvent.getWhen())
        {
            if(canvas.dragEvent != null && canvas.dragEvent.getWhen() >= canvas.pressEvent.getWhen())
                return;
            // The synthetic event is stamped one millisecond after the original, so it orders
            // after it.
            MouseEvent drag = new MouseEvent(canvas.pressEvent.getComponent(), canvas.pressEvent.getID(), canvas.pressEvent.getWhen() + 1L, e.getModifiersEx(), canvas.pressEvent.getX(), canvas.pressEvent.getY(), 0, false);
            canvas.mouseDragged(drag);
            if(!Frame.enabled)
                return;
        }
        if(canvas.dragEvent == null || canvas.dragEvent.getWhen() < canvas.moveEvent.getWhen())
        {
            MouseEvent move = new MouseEvent(canvas.moveEvent.getComponent(), canvas.moveEvent.getID(), canvas.moveEvent.getWhen() + 1L, e.getModifiersEx(), canvas.moveEvent.getX(), canvas.moveEvent.getY(), 0, false);
            canvas.mouseMoved(move);
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        dispatchMouseEvent(e);
    }

    public void keyReleased(KeyEvent e)
    {
        dispatchMouseEvent(e);
        if(!InputCanvas.isSuppressed(canvas) && InputCanvas.isEnabled(canvas) && InputCanvas.getReleaseKey(canvas) != 0 && e.getKeyCode() == InputCanvas.getReleaseKey(canvas))
            canvas.finishRelease();
        if(!InputCanvas.isEnabled(canvas))
        {
            // Once disabled, the listener detaches itself and clears the canvas key state.
            canvas.component.removeKeyListener(this);
            InputCanvas.clearKeyState(canvas, null);
        }
    }

    private final InputCanvas canvas;
}
