package app.diagram;

/**
 * Lets a class call RealizerFactory's constructor; the token carries nothing.
 */
final class FactoryAccessToken {
    /**
     * The private constructor keeps any other class from making a token.
     */
    private FactoryAccessToken() {
    }
}
