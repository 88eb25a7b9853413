package app.graph.action;

import app.diagram.GraphView;
import app.diagram.SelectionModel;
import app.diagram.View;
import diagram.layout.Layouter;
import app.parameter.ParameterHandler;
import app.parameter.ParameterResources;
import app.util.Settings;

import java.util.MissingResourceException;

import javax.swing.SwingUtilities;

public abstract class AbstractGraphAction {
    public static final short STATE_NONE = 0;
    public static final short STATE_RUNNING = 1;
    public static final short STATE_DONE = 2;

    private String name;
    private String group;
    private String helpText;
    private Settings settings;
    private SelectionModel progressMonitor;
    private ParameterHandler parameters;
    private boolean interruptible;

    private short state;
    protected final GraphActionNotifier notifier;

    public AbstractGraphAction(String name) {
        this(name, "", "");
    }

    public AbstractGraphAction(String name, String group, String helpText) {
        this.settings = new Settings();
        this.name = name;
        this.group = group;
        this.helpText = helpText;
        notifier = new GraphActionNotifier(this);
        interruptible = true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public String getHelpText() {
        return helpText;
    }

    protected Settings getSettings() {
        return settings;
    }

    /**
     * Sets the progress monitor component, regarded for target retrieval.
     * 
     * @param comp
     *            the progress monitor component
     */
    public void setProgressMonitor(SelectionModel comp) {
        progressMonitor = comp;
    }

    protected SelectionModel getProgressMonitor() {
        return progressMonitor;
    }

    /**
     * Adds a listener to this Action
     */
    public void addListener(GraphActionListener listener) {
        notifier.addListener(listener);
    }

    /**
     * Removes a listener from this Action
     */
    public void removeListener(GraphActionListener listener) {
        notifier.removeListener(listener);
    }

    public GraphActionListener[] getListeners() {
        return notifier.getListeners();
    }

    /**
     * Needs a progress monitor set beforehand, as execute and executeInBackground do.
     */
    protected View getCurrentTarget() {
        return getProgressMonitor().getCurrentView();
    }

    protected GraphView getGraphTarget() {
        try {
            View currentDia = getProgressMonitor().getCurrentView();
            // Returns null when the current view is not a GraphView, so callers must check before
            // using it.
            return (currentDia instanceof GraphView) ? (GraphView) currentDia : null;
        } catch (MissingResourceException rex) {
            throw rex;
        }
    }

    protected void refreshTarget() {
        try {
            View currentDia = getProgressMonitor().getCurrentView();
            if (currentDia instanceof GraphView) {
                ((GraphView) currentDia).updateView();
            }
        } catch (MissingResourceException rex) {
            throw rex;
        }
    }

    /**
     * Runs the layouter on the graph this action works on, then refreshes the view.
     */
    protected void runLayout(Layouter layouter) {
        layouter.doLayout(getProgressMonitor());
        refreshTarget();
    }

    /**
     * Returns the parameters for this action, creating them with
     * <code>createParameters</code> on first use. If they have no resources,
     * the default resources are added.
     * 
     * @see #createParameters()
     */
    public ParameterHandler getParameters() {
        try {
            // createParameters runs once; a null result is not cached, so it is tried again on the
            // next call.
            if (parameters == null)
                parameters = createParameters();
            if (parameters != null) {
                // Default resources are added only when the handler carries none, leaving
                // resources set by subclasses in place.
                if (parameters.getResources() == null)
                    addDefaultResources(parameters);
            }
            return parameters;
        } catch (MissingResourceException rex) {
            throw rex;
        }
    }

    // Uses the resources named after the nearest class in the hierarchy that has them.
    protected void addDefaultResources(ParameterHandler params) {
        ParameterResources rs = new ParameterResources();
        // Walks from the runtime class up through its superclasses until a resource bundle loads;
        // if none loads up to Object, no resources are set.
        for (Class clazz = getClass(); true; clazz = clazz.getSuperclass())
            try {
                rs.load(clazz.getName());
                params.setResources(rs);
                break;
            } catch (MissingResourceException rex) {
                if (clazz.getSuperclass() == null)
                    break;
            }
    }

    /**
     * Returns a new ParameterHandler for choosing the parameters of this
     * action, or <code>null</code>.
     */
    protected ParameterHandler createParameters() {
        return null;
    }

    /**
     * Sets the parameters for this action.
     * 
     * @see #createParameters()
     */
    public void setParameters(ParameterHandler params) {
        this.parameters = params;
    }

    /**
     * Executes this action with the given SelectionModel in the current thread.
     * 
     * @see #getParameters()
     * @see #executeSteps()
     */
    public void execute(SelectionModel model) {
        executeTask(model, false);
    }

    /**
     * Executes this action with the given SelectionModel in a background
     * thread.
     * 
     * @see #getParameters()
     * @see #executeSteps()
     */
    public void executeInBackground(final SelectionModel model) {
        executeTask(model, true);
    }

    /**
     * The progress monitor and state are reset before either mode runs.
     */
    private void executeTask(SelectionModel model, boolean inBackground) {
        setProgressMonitor(model);
        state = STATE_NONE;
        if (inBackground) {
            // The background thread is started without waiting; the steps run there alone.
            createThread(new ActionRunner(this, isInterruptible(), SwingUtilities.isEventDispatchThread())).start();
            return;
        }
        SelectionModel progressMonitor = getProgressMonitor();
        // endAction in the finally block pairs with beginAction even when the steps throw.
        progressMonitor.beginAction();
        try {
            if (isInterruptible()) {
                progressMonitor.beginInterruptible();
            }
            executeSteps();
        } finally {
            progressMonitor.endAction();
        }
    }

    protected Thread createThread(Runnable runnable) {
        // The thread is named after the action and runs at minimum priority.
        Thread thr = new Thread(runnable, getName());
        thr.setPriority(Thread.MIN_PRIORITY);
        return thr;
    }

    public boolean isUndoable() {
        return false;
    }

    public short getState() {
        return state;
    }

    protected void setState(short state) {
        this.state = state;
    }

    /**
     * Subclasses may overwrite this method to do anything before applying
     * parameters.
     */
    protected void preApply() {
    }

    /**
     * Actually applies the parameters of this action.
     */
    protected abstract void applyParameters();

    /**
     * Subclasses may overwrite this method to do anything after applying
     * parameters.
     */
    protected void afterApply() {

    }

    /**
     * Is called from <code>execute</code> and <code>executeInBackground</code> .
     * It contains the basic steps needed for executing the action.
     */
    protected void executeSteps() {
        // Listeners see started, prepared, applied and finished in that order; finished fires even
        // when afterApply throws, but not when an earlier step throws.
        try {
            notifier.fireStarted();
            preApply();
            notifier.firePrepared();
            applyParameters();
            notifier.fireApplied();
            try {
                afterApply();
            } finally {
                notifier.fireFinished();
            }
        } catch (RuntimeException rex) {
            // Unchecked exceptions and errors are rethrown only when no listener marks the error
            // as handled.
            if (handleError(rex))
                throw rex;
        } catch (Error err) {
            if (handleError(err))
                throw err;
        } catch (Throwable t) {
            // Checked throwables are reported to listeners but never rethrown.
            handleError(t);
        }
    }

    /**
     * Returns true when the error still needs to be thrown, that is when no listener handled it.
     */
    protected boolean handleError(Throwable t) {
        notifier.fireError(t);
        return !notifier.isErrorHandled();
    }

    public boolean isInterruptible() {
        return interruptible;
    }

    public void setInterruptible(boolean b) {
        interruptible = b;
    }

    /**
     * Shared by all actions.
     */
    public static boolean resetBestFit;

}
