/*
 * Builds changes for single contexts and frames that carry the element's current selection state;
 * the pair and no-argument variants return null, so callers must cope with having no change.
 */
package app.diagram;

// Realizer factory that keeps each element's own state
class DefaultRealizerFactory extends RealizerFactory {
  DefaultRealizerFactory() {
    super(null);
  }

  ReversibleChange createRealizer(final RealizerContext representative) {
    return new ContextChange(representative, representative.isSelected());
  }

  ReversibleChange createRealizer(final RealizerContext source,
                                     final RealizerContext target) {
    return null;
  }

  ReversibleChange createRealizer(final Frame representative) {
    return new FrameChange(representative, representative.isSelected());
  }

  ReversibleChange createRealizer() {
    return null;
  }
}
