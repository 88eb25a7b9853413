package app.diagram;

/**
 * The part of an edge profile that sets up an edge realizer when the profile is applied to it.
 */
public interface d {
  void initialize(Alignment realizer);
}
