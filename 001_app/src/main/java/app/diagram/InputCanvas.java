package app.diagram;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Takes a component's mouse input and keeps the last press, move and drag. It is tracking while
 * the last mouse event held a modifier of its mask; a key gesture runs while it is enabled and ends
 * when its release key is let go.
 */
class InputCanvas extends MouseInputAdapter {
  final Component component;
  private final int modifierMask;
  private final int releaseKey;
  MouseEvent pressEvent;
  MouseEvent moveEvent;
  MouseEvent dragEvent;
  private boolean tracking;
  private boolean enabled = true;
  private boolean suppressed;
  private KeyMouseBridge keyBridge;
  private SelectionListener selection;

  InputCanvas(Component component, int modifierMask, int releaseKey) {
    this.component = component;
    this.modifierMask = modifierMask;
    this.releaseKey = releaseKey;
    // Registers itself on the component at construction; there is no separate attach step.
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
    keyBridge = new KeyMouseBridge(this);
    component.addKeyListener(keyBridge);
  }

  /** Active while it takes input: its key bridge is attached. */
  boolean isActive() {
    return keyBridge != null;
  }

  int getModifierMask() {
    return modifierMask;
  }

  static boolean isTracking(InputCanvas canvas) {
    return canvas.tracking;
  }

  static boolean isSuppressed(InputCanvas canvas) {
    return canvas.suppressed;
  }

  static boolean isEnabled(InputCanvas canvas) {
    return canvas.enabled;
  }

  static int getReleaseKey(InputCanvas canvas) {
    return canvas.releaseKey;
  }

  static void clearKeyState(InputCanvas canvas, KeyMouseBridge bridge) {
    // Only replaces the field; passing null makes isActive false.
    canvas.keyBridge = bridge;
  }

  static SelectionListener getSelection(InputCanvas canvas) {
    return canvas.selection;
  }

  static void setSelection(InputCanvas canvas, SelectionListener selection) {
    canvas.selection = selection;
  }

  /** Ends the key gesture. */
  void finishRelease() {
    // Only clears enabled; tracking, suppressed and the kept events stay as they were.
    enabled = false;
  }

  void refresh() {
    component.repaint();
  }

  public void mousePressed(MouseEvent e) {
    // Each event is kept as the last of its kind; a later move or drag does not clear the press.
    pressEvent = e;
    track(e);
  }

  public void mouseDragged(MouseEvent e) {
    dragEvent = e;
    track(e);
  }

  public void mouseMoved(MouseEvent e) {
    moveEvent = e;
    track(e);
  }

  private void track(MouseEvent e) {
    // getModifiers gives the older InputEvent masks (such as SHIFT_MASK), so the mask must use
    // those; any one bit suffices, and a mask of 0 never tracks.
    tracking = (e.getModifiers() & modifierMask) != 0;
  }
}
