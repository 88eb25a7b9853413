package app.diagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A specialization of {@link MouseHandler} that forwards mouse events to
 * <CODE>AWT</CODE> components.
 */
final class ComponentMouseDragger extends MouseHandler {
  private final Frame graph;
  private final JComponent rootComponent;
  private final GraphView outer;

  /**
   * Sets up a forwarder so it can handle the specified node.
   *
   * @param view the root component of the node view
   * @param strike the <CODE>AWT</CODE> component to send the event to
   * @param representative the realizer for the node
   */
  ComponentMouseDragger(GraphView outer, final JComponent view,
                                     final JComponent strike,
                                     final Frame representative) {
    super(outer, strike);
    this.outer = outer;
    this.rootComponent = view;
    this.graph = representative;
  }

  public void handleMouse(final MouseEvent e, final int modifiers_1) {
    boolean dynamicDispatch = Frame.legacyMode;
    // Convert coordinate into local node view coordinates
    int x = (int)(outer.toWorldX(e.getX())
        - graph.getX());
    int y = (int)(outer.toWorldY(e.getY())
        - graph.getY());

    Component targetComponent = getComponent();
    // A hidden target component gets no events.
    if(targetComponent.isVisible() == false)
      return;

    // Walk up to the root component, converting into
    // local coordinates on the way

    Container source;

    // Outside legacy mode, each component's offset is subtracted while climbing parents until the
    // root view is reached, giving coordinates local to the target. If the chain ends without
    // reaching the root, source ends up null and nothing is forwarded. In legacy mode the loop
    // stops at once and subtracts nothing.
    while(true) {
      if(targetComponent != rootComponent) {
        source = (Container)targetComponent;
        if(dynamicDispatch)
          break;
        if(source != null) {
          x -= targetComponent.getX();
          y -= targetComponent.getY();
          targetComponent = targetComponent.getParent();
          if(!dynamicDispatch)
            continue;
        }
      }
      source = (Container)targetComponent;
      break;
    }

    if(source != null) {
      // Forward the event in local coordinates
      super.forward(getComponent(), e, x, y, modifiers_1);
    }
  }

  public Cursor getCursor() {
    return getComponent().getCursor();
  }
}
