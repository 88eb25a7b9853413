package app.reflect;

/**
 * Brackets the changes an action records as one step; made before and handed back after.
 */
public class UndoGroup {
}
