package app.diagram;

/**
 * A change that can be made and taken back, as kept by an UndoController.
 */
public interface ReversibleChange {
  /**
   * Makes the change; revert must then bring back the state from before it.
   */
  void apply();

  void revert();
}
