package app.cluster.flow;

import app.cluster.Region;

/**
 * An item value: a place an edge may end in, within its region (or none).
 */
final class Terminal
  {
    /**
     * The region may be null when the terminal has none.
     */
    Terminal(Region region)
      {
        this.region = region;
      }

    Region getRegion()
      {
        return region;
      }

    private final Region region;
  }
