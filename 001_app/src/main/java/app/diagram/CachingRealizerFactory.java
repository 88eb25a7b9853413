/*
 * Supplies reversible changes for contexts, context pairs and frames, making a new change object
 * on each call, while the no-argument variant returns the one SharedChange created with the
 * factory, so every caller gets the same instance.
 */
package app.diagram;

// Realizer factory that reuses a single cached instance
class CachingRealizerFactory extends RealizerFactory {
  private final SharedChange cache = new SharedChange();

  CachingRealizerFactory() {
    super(null);
  }

  /**
   * Passes false instead of the context's own selection state, unlike DefaultRealizerFactory.
   */
  ReversibleChange createRealizer(final RealizerContext representative) {
    return new ContextChange(representative, false);
  }

  ReversibleChange createRealizer(final RealizerContext source,
                                     final RealizerContext target) {
    return new ContextPairChange(source, target);
  }

  ReversibleChange createRealizer(final Frame representative) {
    return new FrameChange(representative, false);
  }

  ReversibleChange createRealizer() {
    return cache;
  }
}
