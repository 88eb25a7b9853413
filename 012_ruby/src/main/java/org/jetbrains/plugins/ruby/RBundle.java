/*
 * Looks up the Ruby plugin's message strings through one shared bundle instance, formatting each
 * with its parameters.
 */
package org.jetbrains.plugins.ruby;

import com.intellij.DynamicBundle;
import java.util.function.Supplier;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * The Ruby plugin's messages, from {@code messages/RBundle.properties}.
 */
public final class RBundle extends DynamicBundle {
  @NonNls public static final String BUNDLE = "messages.RBundle";
  private static final RBundle INSTANCE = new RBundle();

  private RBundle() {
    super(BUNDLE);
  }

  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }

  public static Supplier<String> messagePointer(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    // The lookup runs on each get(), not now, so callers can hold the supplier and read the text
    // later.
    return () -> INSTANCE.getMessage(key, params);
  }

  /** A link to the url, its text the message of the key. */
  public static com.intellij.openapi.util.text.HtmlChunk.Element link(@NonNls String url, @PropertyKey(resourceBundle = BUNDLE) String key,
                                                                      Object... params) {
    // The message is formatted first and becomes the link's text, with url as its target.
    return com.intellij.openapi.util.text.HtmlChunk.link(url, message(key, params));
  }
}
