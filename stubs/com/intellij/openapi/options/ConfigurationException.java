// Stand-in for the host platform: settings that cannot be applied, with the message shown to the user.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  private final String myTitle;

  public ConfigurationException(String message) {
    this(message, "Cannot Save Settings");
  }

  public ConfigurationException(String message, String title) {
    super(message);
    myTitle = title;
  }

  public com.intellij.openapi.util.text.HtmlChunk getMessageHtml() {
    return com.intellij.openapi.util.text.HtmlChunk.raw(String.valueOf(getMessage()));
  }

  public String getTitle() {
    return myTitle;
  }
}
