package app.diagram;

/**
 * A renderer that provides a start and an end endpoint.
 */

public interface EndpointPair extends Renderer {

	/**
	 * Returns the endpoint at the start of this renderer.
	 */
	Endpoint getStart();
	
	/**
	 * Returns the endpoint at the end of this renderer.
	 */
	Endpoint getEnd();
	
}
