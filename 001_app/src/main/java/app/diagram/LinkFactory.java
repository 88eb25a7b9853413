package app.diagram;

/**
 * Factory interface to create links
 */
public interface LinkFactory
{
	/**
	 * Creates a link from the source realizer into the target view at the given coordinates,
	 * shaped by the spec.
	 */
	Link createLink(Frame source, GraphView target, double xc, double yc, NodeQuery spec);
}
