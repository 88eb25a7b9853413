/*
 * Base for route listeners: every stage callback defaults to a no-op, and attach/detach bind or
 * clear the model and frame that subclasses read through the protected getters.
 */
package app.cluster.flow;

import java.util.List;

public abstract class BaseRouter implements RouteListener
  {
    protected Frame getFrame()
      {
        return frame;
      }

    protected Model getModel()
      {
        return model;
      }

    public void onInit(Context context) {}

    public void onBegin(Context context) {}

    public void onCollect(Context context, List list) {}

    public void onEnd(Context context) {}

    public void attach(Model model, Frame frame)
      {
        this.model = model;
        this.frame = frame;
      }

    /**
     * After this call, getModel and getFrame return null until attach runs again.
     */
    public void detach()
      {
        model = null;
        frame = null;
      }

    private Model model;
    private Frame frame;
  }
