package app.cluster.flow;

import app.cluster.Boundary;

/**
 * An item value: an edge's end, leaving by its boundary (or none).
 */
final class Endpoint
  {
    /**
     * A null boundary means the end leaves by no boundary.
     */
    Endpoint(Boundary boundary)
      {
        this.boundary = boundary;
      }

    Boundary getBoundary()
      {
        return boundary;
      }

    private final Boundary boundary;
  }
