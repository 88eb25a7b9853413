package app.diagram;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Runs work on the event thread and hands back the error it failed with.
 */
class ErrorHost {
    /** The error the work threw, or null when it finished. */
    Throwable runOnEventThread(final Runnable work) throws InterruptedException, InvocationTargetException {
        // A one-slot array, so the capture can hand the error back out of the lambda.
        final Throwable[] errors = new Throwable[1];
        final ErrorListener listener = new ErrorCapture(this, errors);
        Runnable guarded = () -> {
            try {
                work.run();
            } catch (Throwable t) {
                listener.capture(t);
            }
        };
        // invokeAndWait throws when called on the event thread itself, so work already there runs
        // directly.
        if (EventQueue.isDispatchThread()) {
            guarded.run();
        } else {
            EventQueue.invokeAndWait(guarded);
        }
        return errors[0];
    }
}
