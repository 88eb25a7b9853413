package app.cluster.flow;

import java.util.List;

/**
 * Takes part in a routing run (Model.run): attached to the model and its frame first, then told of
 * each context's start (onInit, onBegin) and end (onEnd), handed what was published to a stage it
 * requested (onCollect), and detached last.
 */
interface RouteListener
  {
    void attach(Model model, Frame frame);

    void onInit(Context context);

    void onBegin(Context context);

    /**
     * The list holds what was published to a stage this listener requested, such as
     * Stage.COLLECTED.
     */
    void onCollect(Context context, List list);

    void onEnd(Context context);

    void detach();
  }
