package app.diagram;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry of named node realizer configurations, each built from a map of fragments keyed by
 * their class.
 */
public final class GenericRealizerRegistry {
  private final NodeRealizerConfig defaultConfig;
  Map configs;
  Set configNames;

  GenericRealizerRegistry() {
    this.defaultConfig = new NodeRealizerConfig("DEFAULT");
    // Raw HashMap keyed by configuration name; a null name is accepted as an ordinary key.
    configs = new HashMap();
    // Live read-only view of the key set: names added or removed later show up in it, but callers
    // cannot change the registry through it.
    configNames = Collections.unmodifiableSet(configs.keySet());
  }

  /** Creates a new map instance unbound to any GenericRealizerRegistry instance that
   * can be used for registering Configurations. */
  public Map newMap() {
    return new HashMap();
  }

  /**
   * Adds a new configuration.
   * Note, if the configuration name already existed, previous configuration data will
   * be obsolete.
   * @param name The configuration name.
   * @param config the map of configuration fragments keyed by their type.
   */
  public void addConfig( String name, Map config ) {
    // The fragment map is read once here; changing it afterwards does not affect the stored
    // configuration.
    NodeRealizerConfig target = createConfig(name, config);
    // Replaces any configuration of the same name; realizers that already hold the old object keep
    // it until it is applied again.
    configs.put(name, target);
  }

  /**
   * Gets the configuration value according to the passed type and name.
   * @param name the name of the configuration from which to retrieve the configuration fragment
   * @param type the type of the configuration fragment to retrieve
   * @return the configuration fragment or null if not present
   */
  public Object getConfigValue( String name, Class type ) {
    // Unknown names and unknown fragment types both yield null rather than an exception.
    NodeRealizerConfig config = (NodeRealizerConfig) configs.get(name);
    if (config != null) { // config was found
      // Types are compared by identity, so a subclass or interface of a fragment type is not
      // matched.
      if (type == NodeRealizerConfigA.class) {
        return config.nodeRealizerConfigA;
      }
      if (type == LinkFactory.class) {
        return config.linkFactory;
      }
      if (type == RealizerConfigC.class) {
        return config.realizerConfigC;
      }
      if (type == RealizerConfigD.class) {
        return config.realizerConfigD;
      }
      if (type == RealizerConfigE.class) {
        return config.realizerConfigE;
      }
      if (type == RealizerConfigF.class) {
        return config.realizerConfigF;
      }
      if (type == RealizerConfigG.class) {
        return config.realizerConfigG;
      }
      if (type == RealizerConfigH.class) {
        return config.realizerConfigH;
      }
      if (type == RealizerConfigI.class) {
        return config.realizerConfigI;
      }
      if (type == RealizerConfigJ.class) {
        return config.realizerConfigJ;
      }
      if (type == RealizerConfigK.class) {
        return config.realizerConfigK;
      }
      if (type == diagram.view.support.RealizerConfigL.class) {
        return config.realizerConfigL;
      }
      if (type == RealizerConfigM.class) {
        return config.realizerConfigM;
      }
      if (type == RealizerConfigN.class) {
        return config.realizerConfigN;
      }
      if (type == RealizerConfigO.class) {
        return config.realizerConfigO;
      }
      if (type == RealizerConfigP.class) {
        return config.realizerConfigP;
      }
      if (type == RealizerConfigQ.class) {
        return config.realizerConfigQ;
      }
      return null;
    }
    return null;
  }

  /** Returns the default configuration of this registry. */
  NodeRealizerConfig getDefaultConfig() {
    return defaultConfig;
  }

  /** Returns the named configuration of the given name. */
  NodeRealizerConfig getConfig(String name) {
    // Unlike getConfigValue, a missing name is an error here rather than null.
    NodeRealizerConfig config = (NodeRealizerConfig) configs.get(name);
    if (config == null) {
      throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + name + "\"");
    }
    return config;
  }

  /**
   * Applies the configuration of the given name to the given realizer.
   * @param name the name of the configuration to use
   */
  public void applyConfig(RealizerUtil realizer, String name) {
    // check whether current context equals the desired one
    NodeRealizerConfig target = getConfig(name);
    // Identity check, so reapplying the configuration a realizer already holds skips the refresh.
    if(!(realizer.nodeConfig == target)) {
      realizer.nodeConfig = target;
      // refresh the realizer
      refreshRealizer(realizer);
    }
  }

  /** Returns a view of the names of all configurations known to the given
   * GenericRealizerRegistry instance.
   * @see #addConfig(String, java.util.Map)
   */
  public Set getConfigNames() {
    return configNames;
  }

  /** Removes the configuration of the given name from the given GenericRealizerRegistry.
   *  If the given name could not be found, the registry remains unchanged. */
  public void removeConfig(String name) {
    configs.remove(name);
  }

  /** Helper method to refresh the given realizer after its configuration changed */
  static void refreshRealizer(RealizerUtil realizer) {
    // The layout fragment is notified before size and layout are recomputed, so it can react to
    // the new configuration first.
    RealizerConfigN layoutConfig = realizer.nodeConfig.realizerConfigN;
    if (layoutConfig != null) {
      layoutConfig.onConfigurationChange(realizer);
    }
    realizer.updateSize();
    realizer.updateLayout();
  }

  /** Helper method to set a new configuration built from the given map */
  static void setRealizer(RealizerUtil realizer, String name, Map config) {
    realizer.nodeConfig = createConfig(name, config);
    // refresh the realizer
    refreshRealizer(realizer);
  }

  /**
   * Fragments absent from the map become null fields; a value of the wrong type under a class key
   * fails with ClassCastException.
   */
  private static NodeRealizerConfig createConfig(String name, Map config) {
    NodeRealizerConfig target = new NodeRealizerConfig(name);
    target.nodeRealizerConfigA = (NodeRealizerConfigA) config.get(NodeRealizerConfigA.class);
    target.linkFactory = (LinkFactory) config.get(LinkFactory.class);
    target.realizerConfigC = (RealizerConfigC) config.get(RealizerConfigC.class);
    target.realizerConfigD = (RealizerConfigD) config.get(RealizerConfigD.class);
    target.realizerConfigE = (RealizerConfigE) config.get(RealizerConfigE.class);
    target.realizerConfigF = (RealizerConfigF) config.get(RealizerConfigF.class);
    target.realizerConfigG = (RealizerConfigG) config.get(RealizerConfigG.class);
    target.realizerConfigH = (RealizerConfigH) config.get(RealizerConfigH.class);
    target.realizerConfigI = (RealizerConfigI) config.get(RealizerConfigI.class);
    target.realizerConfigJ = (RealizerConfigJ) config.get(RealizerConfigJ.class);
    target.realizerConfigK = (RealizerConfigK) config.get(RealizerConfigK.class);
    target.realizerConfigL = (diagram.view.support.RealizerConfigL) config.get(diagram.view.support.RealizerConfigL.class);
    target.realizerConfigM = (RealizerConfigM) config.get(RealizerConfigM.class);
    target.realizerConfigN = (RealizerConfigN) config.get(RealizerConfigN.class);
    target.realizerConfigO = (RealizerConfigO) config.get(RealizerConfigO.class);
    target.realizerConfigP = (RealizerConfigP) config.get(RealizerConfigP.class);
    target.realizerConfigQ = (RealizerConfigQ) config.get(RealizerConfigQ.class);
    return target;
  }
}
