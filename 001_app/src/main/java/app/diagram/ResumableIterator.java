package app.diagram;

/**
 * A walk that stops when its owner has work to do and goes on where it stopped on the next call.
 */
interface ResumableIterator {
	/** Goes on with the walk; true once it is done. */
	boolean hasNext();
}
