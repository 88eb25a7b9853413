/*
 * Builds simple change objects for contexts and frames and a pair change for two contexts; the
 * no-argument call returns the one SharedChange created with the factory, shared by all callers.
 */
package app.diagram;

// Simple realizer factory
class SimpleRealizerFactory extends RealizerFactory {
  private final SharedChange cache = new SharedChange();

  SimpleRealizerFactory() {
    super(null);
  }

  ReversibleChange createRealizer(final RealizerContext representative) {
    return new SimpleContextChange(representative);
  }

  ReversibleChange createRealizer(final RealizerContext source,
                                     final RealizerContext target) {
    return new ContextPairChange(source, target);
  }

  ReversibleChange createRealizer(final Frame representative) {
    return new SimpleFrameChange(representative);
  }

  ReversibleChange createRealizer() {
    return cache;
  }
}
