package graph.layout;

/**
 * What a search for label positions is asked with: the position found so far (a sample), the
 * label model searching, the label's box and the configuration it is being given.
 */
public class Request {
    /**
     * All four start null and are untyped, so readers must cast to whatever the searching model
     * stored.
     */
    private Object sample;
    private Object router;
    private Object bounds;
    private Object config;

    public Object getSample() {
        return sample;
    }

    public void setSample(Object sample) {
        this.sample = sample;
    }

    public Object getRouter() {
        return router;
    }

    public void setRouter(Object router) {
        this.router = router;
    }

    public Object getBounds() {
        return bounds;
    }

    public void setBounds(Object bounds) {
        this.bounds = bounds;
    }

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }
}
