package app.util;

/**
 * Per-action settings; an action starts with an empty set.
 */
public class Settings {
}
