package app.cluster.flow;

/**
 * The limits of a path search: what a context costs for touching a foreign node (A), an edge's
 * end (B) or a terminal (C), and the penalty for a step the ends do not allow.
 */
final class Params
  {
    /**
     * The four costs are fixed here; nothing checks their sign or range.
     */
    Params(double a, double b, double c, double penalty)
      {
        this.a = a;
        this.b = b;
        this.c = c;
        this.penalty = penalty;
      }

    double getA()
      {
        return a;
      }

    double getB()
      {
        return b;
      }

    double getC()
      {
        return c;
      }

    double getPenalty()
      {
        return penalty;
      }

    private final double a;
    private final double b;
    private final double c;
    private final double penalty;
  }
