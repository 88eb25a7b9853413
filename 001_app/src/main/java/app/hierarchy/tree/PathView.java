package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;

/**
 * Read and write access to a path entry: its end nodes, its properties and its options.
 */
interface PathView {
    LayoutNodeRef getStart();

    LayoutNodeRef getEnd();

    Object getProperty(String key);

    Object getOption(String key);

    /**
     * In InterEdge, returns the value formerly under the key, or null.
     */
    Object setProperty(String key, Object value);
}
