package app.diagram;

import app.geom.Bounds;
import app.reflect.CandidateSet;

/**
 * A label of an edge as it is edited: its box, the place (sample) it is attached at, and the
 * configuration it is being given. Setting a sample puts the box there, as the edge's router
 * places labels.
 */
public class RealizedElement {
  private final CandidateSet edge;
  private final RealizerContext context;
  private Bounds bounds;
  private Object attachedObject;
  private Object pendingConfig;

  public RealizedElement(CandidateSet edge, RealizerContext context, Bounds bounds) {
    this.edge = edge;
    this.context = context;
    this.bounds = bounds;
  }

  public Bounds getBounds() {
    return bounds;
  }

  /** The place the label is attached at, or null. */
  public Object getAttachedObject() {
    return attachedObject;
  }

  /** The edge of the graph the label belongs to. */
  public CandidateSet getCandidates() {
    return edge;
  }

  public RealizerContext getContext() {
    return context;
  }

  public Object getPendingConfig() {
    return pendingConfig;
  }

  public void setPendingConfig(Object config) {
    pendingConfig = config;
  }

  void setSample(Sample sample) {
    // A null sample detaches the label without moving its box.
    attachedObject = sample;
    if (sample != null) {
      // The context's router resolves the box, keeping its origin, from the end realizers and the
      // sample. The context must have a router and the label must have a box.
      bounds = context.getRouter().resolveBounds(bounds.getOrigin(), context, context.getStartConfig(), context.getEndConfig(), sample);
    }
  }
}
