// Stand-in for the host platform: the SVG image loader. No SVG renderer is available here, so loading
// answers no image.
package com.intellij.util;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;

public final class SVGLoader {
  private SVGLoader() {
  }

  public static Image load(URL url, float scale) {
    return null;
  }

  public static Image load(InputStream stream, float scale) {
    return null;
  }
}
