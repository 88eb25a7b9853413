package app.diagram;

import java.util.LinkedHashSet;

/**
 * The nodes an action selected, in the order it selected them.
 */
public class DefaultSelectionSet extends LinkedHashSet implements SelectionSet {
}
