package app.diagram;

import app.reflect.Hypergraph;
import app.reflect.Labeling;
import app.util.DataProviderAdapter;

/**
 * The editing mode of a view; the mode it hands gestures to (such as edge creation) is its child.
 */
class EditMode extends ViewMode {
  /** The key under which a graph edited by a mode holds the mode's provider. */
  static final Object PROVIDER_KEY = "EditMode.PROVIDER_KEY";

  /**
   * Null until setChildMode is called.
   */
  private ViewMode childMode;
  /** Gives, for any element of the graph, the mode that edits it. */
  private final Labeling provider = new DataProviderAdapter() {
    public Object get(Object key) {
      return EditMode.this;
    }
  };

  static Labeling getProvider(EditMode mode) {
    return mode.provider;
  }

  /** The provider a graph holds under PROVIDER_KEY, or null. */
  static Labeling getRegisteredProvider(Hypergraph graph) {
    return graph.getLabeling(PROVIDER_KEY);
  }

  ViewMode getChildMode() {
    return childMode;
  }

  void setChildMode(ViewMode mode) {
    childMode = mode;
  }
}
