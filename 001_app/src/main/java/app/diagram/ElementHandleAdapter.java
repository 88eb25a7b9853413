/*
 * Handle whose subject is a ModelElement; restore and apply first update the state and then notify
 * listeners, but only when the handle is not quiet.
 */
package app.diagram;

// Handle for a single element
class ElementHandleAdapter extends app.reflect.AbstractHandle implements ElementHandle {
  private final HandleOwner outer;

  ElementHandleAdapter(HandleOwner outer) {
    super(outer);
    this.outer = outer;
  }

  public ModelElement getElement() {
    return (ModelElement)getSubject();
  }

  public void restore() {
    restoreState();
    if(!isQuiet()) {
      fireRestored();
    }
  }

  public void apply() {
    applyState();
    if(!isQuiet()) {
      fireApplied();
    }
  }
}
