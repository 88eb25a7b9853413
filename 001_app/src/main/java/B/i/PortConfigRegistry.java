/*
 * Keeps named port configurations, each holding seven port objects looked up by class. register
 * copies the seven entries it finds in a Class-keyed map into a new PortConfig under a name. get
 * returns one of those ports by name and class, and apply installs a registered configuration on a
 * NodeModel. The seven Class objects are fetched on first use through NodeModel.loadClass and
 * cached in NodeModel static fields, which register and get share.
 */
package B.i;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PortConfigRegistry {
    /**
     * Maps each name to its PortConfig; registering the same name again replaces the earlier
     * entry.
     */
    final Map configs;
    /**
     * Unmodifiable view over the keys of configs, so it reflects later register and unregister
     * calls but rejects changes made by callers.
     */
    final Set names;
    /**
     * Built with the name "DEFAULT" but not put into configs by this class, so get and apply do
     * not find it under that name.
     */
    final PortConfig defaultConfig;

    /**
     * Reachable only through the Token constructor, so instances come only from code that can
     * supply a Token.
     */
    private PortConfigRegistry() {
        configs = new HashMap();
        names = Collections.unmodifiableSet(configs.keySet());
        defaultConfig = new PortConfig("DEFAULT");
    }

    /**
     * Returns a new empty HashMap on each call; register expects that map to be keyed by the port
     * Class objects.
     */
    public Map newMap() {
        return new HashMap();
    }

    /**
     * A missing key leaves the matching port null. A value of the wrong type fails its cast with
     * ClassCastException before configs.put runs, so configs stays unchanged.
     */
    public void register(String name, Map entries) {
        PortConfig config = new PortConfig(name);

        try {
            // The class is loaded once and cached; later calls reuse the NodeModel field.
            Class portClass = NodeModel.colorPortClass == null ? (NodeModel.colorPortClass = NodeModel.loadClass("B.i.zR")) : NodeModel.colorPortClass;

            config.colorPort = (zR) entries.get(portClass);

            portClass = NodeModel.labelPortClass == null ? (NodeModel.labelPortClass = NodeModel.loadClass("B.i.ZB")) : NodeModel.labelPortClass;

            config.labelPort = (ZB) entries.get(portClass);

            portClass = NodeModel.shapePortClass == null ? (NodeModel.shapePortClass = NodeModel.loadClass("B.i.g6")) : NodeModel.shapePortClass;

            config.shapePort = (g6) entries.get(portClass);

            portClass = NodeModel.fontPortClass == null ? (NodeModel.fontPortClass = NodeModel.loadClass("B.i.Lh")) : NodeModel.fontPortClass;

            config.fontPort = (Lh) entries.get(portClass);

            portClass = NodeModel.sizePortClass == null ? (NodeModel.sizePortClass = NodeModel.loadClass("B.i.gR")) : NodeModel.sizePortClass;

            config.sizePort = (gR) entries.get(portClass);

            portClass = NodeModel.stylePortClass == null ? (NodeModel.stylePortClass = NodeModel.loadClass("B.i.iT")) : NodeModel.stylePortClass;

            config.stylePort = (iT) entries.get(portClass);

            portClass = NodeModel.defaultPortClass == null ? (NodeModel.defaultPortClass = NodeModel.loadClass("B.i.z9")) : NodeModel.defaultPortClass;

            config.defaultPort = (z9) entries.get(portClass);

            configs.put(name, config);
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
    }

    /**
     * Removing an unknown name does nothing, and a NodeModel that already applied the config keeps
     * its reference.
     */
    public void unregister(String name) {
        configs.remove(name);
    }

    public Set getNames() {
        return names;
    }

    /**
     * Throws IllegalArgumentException naming the missing configuration. Otherwise it writes
     * model.portConfig only when it differs, so reapplying the same config writes nothing.
     */
    public void apply(NodeModel model, String name) {
        PortConfig config = (PortConfig) configs.get(name);

        try {
            if (config == null) {
                throw new IllegalArgumentException(new StringBuffer().append("NodePort configuration does not exist: \"").append(name).append("\"").toString());
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            if (model.portConfig != config) {
                model.portConfig = config;
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Compares type by identity against each of the seven cached classes in turn, so a subclass or
     * any other class yields null, as does an unknown name.
     */
    public Object get(String name, Class type) {
        PortConfig config = (PortConfig) configs.get(name);
        Class portClass;

        try {
            if (config == null) {
                return null;
            }

            portClass = NodeModel.colorPortClass == null ? (NodeModel.colorPortClass = NodeModel.loadClass("B.i.zR")) : NodeModel.colorPortClass;

            try {
                if (type == portClass) {
                    return config.colorPort;
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }

            portClass = NodeModel.labelPortClass == null ? (NodeModel.labelPortClass = NodeModel.loadClass("B.i.ZB")) : NodeModel.labelPortClass;

            try {
                if (type == portClass) {
                    return config.labelPort;
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }

            portClass = NodeModel.shapePortClass == null ? (NodeModel.shapePortClass = NodeModel.loadClass("B.i.g6")) : NodeModel.shapePortClass;

            try {
                if (type == portClass) {
                    return config.shapePort;
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }

            portClass = NodeModel.fontPortClass == null ? (NodeModel.fontPortClass = NodeModel.loadClass("B.i.Lh")) : NodeModel.fontPortClass;

            try {
                if (type == portClass) {
                    return config.fontPort;
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }

            portClass = NodeModel.sizePortClass == null ? (NodeModel.sizePortClass = NodeModel.loadClass("B.i.gR")) : NodeModel.sizePortClass;

            try {
                if (type == portClass) {
                    return config.sizePort;
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }

            portClass = NodeModel.stylePortClass == null ? (NodeModel.stylePortClass = NodeModel.loadClass("B.i.iT")) : NodeModel.stylePortClass;

            try {
                if (type == portClass) {
                    return config.stylePort;
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }

            portClass = NodeModel.defaultPortClass == null ? (NodeModel.defaultPortClass = NodeModel.loadClass("B.i.z9")) : NodeModel.defaultPortClass;

            try {
                if (type == portClass) {
                    return config.defaultPort;
                }
            }
            catch (IllegalArgumentException e) {
                throw e;
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }

        return null;
    }

    /**
     * Gives package code the shared default configuration.
     */
    PortConfig getDefault() {
        return defaultConfig;
    }

    PortConfigRegistry(Token token) {
        this();
    }
}
