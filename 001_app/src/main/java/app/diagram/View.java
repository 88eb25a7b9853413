package app.diagram;

/**
 * Something that shows a graph to the user.
 */
public interface View {
    /**
     * Called to bring what is shown in line with the graph.
     */
    void updateView();
}
