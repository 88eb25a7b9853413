// Stand-in for the host platform: HttpConfigurable (the IDE's HTTP proxy settings; none is set here).
package com.intellij.util.net;

public class HttpConfigurable {
  private static final HttpConfigurable INSTANCE = new HttpConfigurable();

  public boolean USE_HTTP_PROXY;
  public String PROXY_HOST;
  public int PROXY_PORT = 80;
  public boolean PROXY_AUTHENTICATION;
  private String proxyLogin;
  private String proxyPassword;

  public static HttpConfigurable getInstance() {
    return INSTANCE;
  }

  public String getProxyLogin() {
    return proxyLogin;
  }

  public String getPlainProxyPassword() {
    return proxyPassword;
  }
}
