// Stand-in for the host platform: a logger that prints to the standard error stream.
// Debug and trace lines print only when the system property idea.log.debug is true.
package com.intellij.openapi.diagnostic;

public class Logger {
  private static final boolean DEBUG = Boolean.getBoolean("idea.log.debug");
  private final String category;

  protected Logger(String category) {
    this.category = category;
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger("#" + aClass.getName());
  }

  public boolean isDebugEnabled() {
    // One switch for all categories here; the platform sets debug per category.
    return DEBUG;
  }

  public boolean isTraceEnabled() {
    return DEBUG;
  }

  public void trace(String message) {
    if (DEBUG) print("TRACE", message, null);
  }

  public void trace(Throwable t) {
    if (DEBUG) print("TRACE", null, t);
  }

  public void debug(String message) {
    if (DEBUG) print("DEBUG", message, null);
  }

  public void debug(Throwable t) {
    if (DEBUG) print("DEBUG", null, t);
  }

  public void debug(String message, Throwable t) {
    if (DEBUG) print("DEBUG", message, t);
  }

  /** Debug line made of the message and the details after it. */
  public void debug(String message, Object... details) {
    if (DEBUG) {
      StringBuilder text = new StringBuilder(message);
      for (Object detail : details) text.append(detail);
      print("DEBUG", text.toString(), null);
    }
  }

  public void info(String message) {
    print("INFO", message, null);
  }

  public void info(Throwable t) {
    print("INFO", null, t);
  }

  public void info(String message, Throwable t) {
    print("INFO", message, t);
  }

  public void warn(String message) {
    print("WARN", message, null);
  }

  public void warn(Throwable t) {
    print("WARN", null, t);
  }

  public void warn(String message, Throwable t) {
    print("WARN", message, t);
  }

  /** A warning without the trace; the trace is printed when debug lines are on. */
  public void warnWithDebug(String message, Throwable t) {
    print("WARN", message, DEBUG ? t : null);
  }

  public void error(String message) {
    print("ERROR", message, null);
  }

  public void error(Throwable t) {
    print("ERROR", null, t);
  }

  public void error(String message, String... details) {
    print("ERROR", message + (details.length == 0 ? "" : " " + String.join(" ", details)), null);
  }

  public void error(String message, Throwable t) {
    print("ERROR", message, t);
  }

  public void error(String message, Throwable t, String... details) {
    print("ERROR", message + (details.length == 0 ? "" : " " + String.join(" ", details)), t);
  }

  private void print(String level, String message, Throwable t) {
    synchronized (System.err) {
      System.err.println(level + " [" + category + "] " + (message != null ? message : t != null ? String.valueOf(t) : ""));
      // INFO lines never print the trace here, though the platform logs it.
      if (t != null && !"INFO".equals(level)) t.printStackTrace(System.err);
    }
  }

  /** Logs an error when the value is false and returns the value. */
  public boolean assertTrue(boolean value, String message) {
    if (!value) error("Assertion failed: " + message);
    return value;
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "");
  }
}
