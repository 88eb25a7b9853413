package app.diagram;

import diagram.io.Representation;

/**
 * Converter concept to convert {@link ConvertSource}s to their {@link Representation}s.
 */
public interface Converter {

    /**
     * Converts the source to its representation.
     * @param source the source to convert
     * @return the representation hereof
     */
    Representation convert(ConvertSource source);
}
