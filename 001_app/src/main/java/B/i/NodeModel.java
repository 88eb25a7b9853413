package B.i;

/**
 * A node's ports, as set up by a named configuration of the PortConfigRegistry; holds the port
 * role classes once loaded.
 */
public class NodeModel {
    static Class colorPortClass;
    static Class labelPortClass;
    static Class shapePortClass;
    static Class fontPortClass;
    static Class sizePortClass;
    static Class stylePortClass;
    static Class defaultPortClass;

    /**
     * One registry is shared by every node model; the Token keeps its construction inside this
     * package.
     */
    private static final PortConfigRegistry registry = new PortConfigRegistry(new Token());

    /**
     * Every new node starts with the registry's default configuration.
     */
    PortConfig portConfig = registry.getDefault();

    public static PortConfigRegistry getRegistry() {
        return registry;
    }

    public String getConfiguration() {
        return portConfig.name;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as an Error, so callers need no checked-exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
