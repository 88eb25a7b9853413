/*
 * Exposes a Path as a PathView by passing every call straight to it, including setProperty, so
 * writes through this wrapper reach the wrapped path.
 */
package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;

final class ProxyEntry implements PathView {
    private final Path path;

    ProxyEntry(Path path) {
        this.path = path;
    }

    public LayoutNodeRef getStart() {
        return path.getStart();
    }

    public LayoutNodeRef getEnd() {
        return path.getEnd();
    }

    public Object getProperty(String key) {
        return path.getProperty(key);
    }

    public Object getOption(String key) {
        return path.getOption(key);
    }

    public Object setProperty(String key, Object value) {
        return path.setProperty(key, value);
    }
}
