package app.diagram;

/**
 * Told of the nodes an action selects or deselects.
 */
public interface SelectionSet {
  /**
   * Called for each node the action selects; remove is called for each node it deselects.
   */
  boolean add(Object node);

  boolean remove(Object node);
}
