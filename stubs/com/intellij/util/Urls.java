// Stand-in for the host platform: makes URLs from text.
package com.intellij.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class Urls {
  private Urls() {
  }

  /** The URL of the text, or null when it is no valid URL. */
  public static Url parseFromIdea(CharSequence url) {
    try {
      String text = new URI(url.toString()).toString();
      return () -> text;
    }
    catch (URISyntaxException e) {
      return null;
    }
  }
}
