package app.diagram;

/**
 * Takes the zone filters handed to it.
 */
interface FilterConsumer {
    /**
     * Takes one filter per call.
     */
    void accept(ZoneFilter filter);
}
