package graphml.io;

/**
 * An inter-edge as written: the paths of its end nodes ("3" or "1:3" for node 3 inside the graph
 * of folder node 1) and the id of the edge that stands for it, or -1.
 */
public class EdgeReference {
    /**
     * Each path is node ids joined by ':', from the folder down; "1:3" is node 3 inside folder
     * node 1's graph.
     */
    private final String sourcePath;
    private final String targetPath;
    /**
     * -1 when no edge stands for the inter-edge.
     */
    private final int representative;

    public EdgeReference(String sourcePath, String targetPath, int representative) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.representative = representative;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public int getRepresentative() {
        return representative;
    }
}
