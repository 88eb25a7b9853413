package app.diagram;

import java.io.Serializable;

/**
 * Serializable holder for a single string.
 */
final class NameHolder implements Serializable {

	/**
	 * May be null until assigned.
	 */
	String text;
}
