// Stand-in for the host platform: settings that cannot be applied, with the message shown to the user.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  private final String myTitle;
  private Configurable myOriginator;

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

  /** The settings page the error belongs to. */
  public void setOriginator(Configurable originator) {
    myOriginator = originator;
  }

  public Configurable getOriginator() {
    return myOriginator;
  }

  public String getTitle() {
    return myTitle;
  }
}
