package B.i;

/**
 * The owner a node collector gathers nodes for.
 */
interface PortOwner {
}
