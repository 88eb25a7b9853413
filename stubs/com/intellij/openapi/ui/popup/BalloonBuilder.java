// Stand-in for the host platform: builds a balloon.
package com.intellij.openapi.ui.popup;

/**
 * The default setters ignore their argument.
 */
public interface BalloonBuilder {
  BalloonBuilder setSmallVariant(boolean smallVariant);

  Balloon createBalloon();

  default BalloonBuilder setFadeoutTime(long fadeoutTime) {
    return this;
  }

  default BalloonBuilder setContentInsets(java.awt.Insets insets) {
    return this;
  }

  default BalloonBuilder setFillColor(java.awt.Color color) {
    return this;
  }
}
