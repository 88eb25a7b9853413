package app.diagram;

/**
 * The mode in which an edge's bends and ends are edited.
 */
class EdgeEditMode extends ViewMode {
}
