// Stand-in for the host platform: builds a balloon.
package com.intellij.openapi.ui.popup;

public interface BalloonBuilder {
  BalloonBuilder setSmallVariant(boolean smallVariant);

  Balloon createBalloon();
}
