package B.i;

/**
 * A named port configuration: one port per role, any of them null.
 */
final class PortConfig {
    /**
     * Only the name is fixed; the ports are set after construction.
     */
    final String name;
    zR colorPort;
    ZB labelPort;
    g6 shapePort;
    Lh fontPort;
    gR sizePort;
    iT stylePort;
    z9 defaultPort;

    PortConfig(String name) {
        this.name = name;
    }
}
