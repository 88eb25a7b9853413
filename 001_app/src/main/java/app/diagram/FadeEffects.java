package app.diagram;

/**
 * Makes the faders that hide and show edges by their colour's transparency.
 */
class FadeEffects {
  Fadeable createFader(RealizerContext realizer) {
    // A new fader on each call, tied to this factory and the realizer.
    return new ColorFader(this, realizer);
  }
}
