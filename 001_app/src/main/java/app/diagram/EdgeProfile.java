package app.diagram;

/**
 * A named edge profile of ProfileRegistry: one implementation per supported type, any of them null
 * but the bend handler and the path calculator.
 */
class EdgeProfile {
  final String name;
  ZJ zjImpl;
  qh qhImpl;
  Zl zlImpl;
  mM mmImpl;
  Ed edImpl;
  PathCalculator pathCalculator;
  cy cyImpl;
  iL ilImpl;
  p pImpl;
  gM gmImpl;
  BendHandler bendHandler;
  N nImpl;
  BC bcImpl;
  RealizerInitializer initializer;
  ih ihImpl;
  Ld ldImpl;

  /**
   * Only the name is set; every implementation starts null until assigned.
   */
  EdgeProfile(String name) {
    this.name = name;
  }
}
