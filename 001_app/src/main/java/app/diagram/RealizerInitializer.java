package app.diagram;

/**
 * The part of an edge profile that sets up an edge realizer when the profile is applied to it.
 */
public interface RealizerInitializer {
  /**
   * Called with the edge realizer the profile is being applied to.
   */
  void initialize(Alignment realizer);
}
