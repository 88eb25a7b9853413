// Stand-in for the host platform: an error the IDE caught, kept to show the user.
package com.intellij.diagnostic;

import java.util.Date;

public abstract class AbstractMessage {
  private final Date date = new Date();

  public abstract String getMessage();

  public abstract String getThrowableText();

  public Date getDate() {
    return date;
  }
}
