package app.diagram;

/**
 * Names of the editing actions.
 */
enum ActionKey {
    /**
     * GROUP and UNGROUP are the only editing actions named here.
     */
    GROUP,
    UNGROUP
}
