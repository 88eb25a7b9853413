/*
 * Base for factories that produce reversible changes for a context, a context pair, a frame, or
 * with no argument.
 */
package app.diagram;

public abstract class RealizerFactory {
  private RealizerFactory() {
  }

  abstract ReversibleChange createRealizer(RealizerContext representative);

  abstract ReversibleChange createRealizer(RealizerContext source,
                                 RealizerContext target);

  abstract ReversibleChange createRealizer(Frame representative);

  abstract ReversibleChange createRealizer();

  /**
   * Only this constructor is reachable from subclasses, which pass null; the token is not used.
   */
  RealizerFactory(FactoryAccessToken token) {
    this();
  }
}
