package app.diagram;

/**
 * What an action host hands an operation to.
 */
interface ActionTarget {
  /**
   * op is the operation code, handed over unchanged by ActionHost.perform.
   */
  void perform(byte op);
}
