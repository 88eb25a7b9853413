package app.cluster.flow;

/**
 * A step of the best-first search: the context reached, the step it came from, and its key for
 * the tracer.
 */
final class SearchNode
  {
    SearchNode(Context node)
      {
        this.node = node;
      }

    Context getNode()
      {
        return node;
      }

    SearchNode getFrom()
      {
        return from;
      }

    /**
     * Following from step by step walks back along the path to where the search began.
     */
    void setFrom(SearchNode from)
      {
        this.from = from;
      }

    Object getKey()
      {
        return key;
      }

    void setKey(Object key)
      {
        this.key = key;
      }

    private final Context node;
    private SearchNode from;
    private Object key;
  }
