/*
 * Reads and writes the five remote debug values as named fields of a configuration's XML element,
 * through one shared instance. Each value has one key constant that both directions use, so a key
 * must match between writing and reading. Ports are written as decimal text and parsed back.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.text.StringUtil;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Stores the remote debug parameters as options of the configuration's element; a missing or malformed port reads
 * as -1 (not specified).
 */
public final class RubyRemoteDebugConfigurationExternalizer {
  /**
   * The class keeps no state, so one instance serves every configuration.
   */
  private static final RubyRemoteDebugConfigurationExternalizer INSTANCE = new RubyRemoteDebugConfigurationExternalizer();

  private static final String REMOTE_HOST = "REMOTE_HOST";
  private static final String REMOTE_PORT = "REMOTE_PORT";
  private static final String DISPATCHER_PORT = "DISPATCHER_PORT";
  private static final String REMOTE_ROOT = "REMOTE_ROOT";
  private static final String LOCAL_ROOT = "LOCAL_ROOT";

  public static @NotNull RubyRemoteDebugConfigurationExternalizer getInstance() {
    return INSTANCE;
  }

  public void readExternal(@NotNull RubyRemoteDebugConfigurationParams params, @NotNull Element element) {
    // An absent field reads as null; notNullize turns it into an empty string, so the parameters
    // are never given null text.
    params.setRemoteHost(StringUtil.notNullize(JDOMExternalizerUtil.readField(element, REMOTE_HOST)));
    // A missing field gives null, which parseInt maps to -1 just as it does text such as "abc".
    params.setPort(StringUtil.parseInt(JDOMExternalizerUtil.readField(element, REMOTE_PORT), -1));
    params.setDispatcherPort(StringUtil.parseInt(JDOMExternalizerUtil.readField(element, DISPATCHER_PORT), -1));
    params.setRemoteRoot(StringUtil.notNullize(JDOMExternalizerUtil.readField(element, REMOTE_ROOT)));
    params.setLocalRoot(StringUtil.notNullize(JDOMExternalizerUtil.readField(element, LOCAL_ROOT)));
  }

  public void writeExternal(@NotNull RubyRemoteDebugConfigurationParams params, @NotNull Element element) {
    JDOMExternalizerUtil.writeField(element, REMOTE_HOST, params.getRemoteHost());
    // A port of -1 is written as "-1" and reads back as -1, so an unset port survives a save and
    // load.
    JDOMExternalizerUtil.writeField(element, REMOTE_PORT, String.valueOf(params.getPort()));
    JDOMExternalizerUtil.writeField(element, DISPATCHER_PORT, String.valueOf(params.getDispatcherPort()));
    JDOMExternalizerUtil.writeField(element, REMOTE_ROOT, params.getRemoteRoot());
    JDOMExternalizerUtil.writeField(element, LOCAL_ROOT, params.getLocalRoot());
  }
}
