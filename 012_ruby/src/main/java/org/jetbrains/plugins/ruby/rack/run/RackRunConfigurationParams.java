package org.jetbrains.plugins.ruby.rack.run;

/**
 * A Rack run configuration's settings: the rackup file, the server with its host and port, and
 * the browser to open (with or without the JavaScript debugger).
 */
public interface RackRunConfigurationParams {
  String getHost();

  void setHost(String host);

  /**
   * The port is kept as the string given; it is neither parsed nor checked here.
   */
  String getPort();

  void setPort(String port);

  String getServer();

  void setServer(String server);

  String getBrowserUrl();

  void setBrowserUrl(String url);

  boolean isLaunchJavascriptDebugger();

  void setLaunchJavascriptDebugger(boolean launch);

  String getRackupConfig();

  void setConfig(String location);
}
