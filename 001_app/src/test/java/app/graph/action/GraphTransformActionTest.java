/*
 * Runs the graph transform action on small graphs and checks the node centres and sizes
 * afterwards, the order of listener callbacks, the final state, and which parameter items are
 * enabled for each operation. The operation and its amounts are set by name through the action's
 * parameter handler before execute or executeInBackground is called. The background test overrides
 * createThread to keep the thread it makes, so it can join that thread before asserting.
 */
package app.graph.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.Frame;
import app.diagram.SelectionModel;
import app.parameter.ParameterHandler;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GraphTransformActionTest {
    @Test
    void scalesTheGraphAboutItsCentreAndReportsItsSteps() {
        SelectionModel graph = new SelectionModel();
        Frame a = graph.getRealizer(graph.createNode());
        Frame b = graph.getRealizer(graph.createNode());
        a.setCenter(0, 0);
        b.setCenter(100, 50);
        GraphTransformAction action = new GraphTransformAction();
        ParameterHandler params = action.getParameters();
        params.set("OPERATION", "SCALE");
        params.set("SCALE_FACTOR", 2.0);
        List steps = new ArrayList();
        action.addListener(new GraphActionListener() {
            public void started(AbstractGraphAction x) { steps.add("started"); }
            public void prepared(AbstractGraphAction x) { steps.add("prepared"); }
            public void applied(AbstractGraphAction x) { steps.add("applied"); }
            public void finished(AbstractGraphAction x) { steps.add("finished"); }
            public boolean error(AbstractGraphAction x, Throwable t) { return false; }
        });

        action.execute(graph);

        // The centre of the two node centres is (50, 25). Scaling by 2 about it sends (0, 0) to
        // (50 - 100, 25 - 50) = (-50, -25), and sends (100, 50) to (150, 75).
        assertEquals(-50.0, a.getCenterX(), 1e-9);
        assertEquals(-25.0, a.getCenterY(), 1e-9);
        assertEquals(150.0, b.getCenterX(), 1e-9);
        assertEquals(75.0, b.getCenterY(), 1e-9);
        // Without SCALE_NODE_SIZE the width keeps its value of 30; the third test halves the same
        // width to 15.
        assertEquals(30.0, a.getWidth(), 1e-9);
        // Listeners hear all four steps once each, in this order.
        assertEquals(List.of("started", "prepared", "applied", "finished"), steps);
        assertEquals(AbstractGraphAction.STATE_DONE, action.getState());
        // Once execute returns, the graph no longer reports a running action.
        assertFalse(graph.isActionRunning());
    }

    @Test
    void inTheBackgroundTheStepsRunOnceEvenWithTheSharedFlagSet() throws InterruptedException {
        SelectionModel graph = new SelectionModel();
        Frame a = graph.getRealizer(graph.createNode());
        a.setCenter(0, 0);
        Thread[] background = new Thread[1];
        GraphTransformAction action = new GraphTransformAction() {
            protected Thread createThread(Runnable runnable) {
                return background[0] = super.createThread(runnable);
            }
        };
        action.getParameters().set("OPERATION", "TRANSLATE");
        action.getParameters().set("TRANSLATE_X", 10.0);
        // The shared static flag is on only while executeInBackground starts the work. The finally
        // block turns it off again, so later tests see it off.
        AbstractGraphAction.resetBestFit = true;
        try {
            action.executeInBackground(graph);
        } finally {
            AbstractGraphAction.resetBestFit = false;
        }
        // Joining the kept thread waits for the background work, so the moved centre can be read.
        background[0].join();

        // One translation by 10 moves the centre from 0 to 10; running the steps twice would give
        // 20.
        assertEquals(10.0, a.getCenterX(), 1e-9);
    }

    @Test
    void scalingWithTheNodeSizeKeepsEachNodeCentredOnItsScaledPlace() {
        SelectionModel graph = new SelectionModel();
        Frame a = graph.getRealizer(graph.createNode());
        graph.getRealizer(graph.createNode()).setCenter(100, 50);
        a.setCenter(0, 0);
        GraphTransformAction action = new GraphTransformAction();
        action.getParameters().set("OPERATION", "SCALE");
        action.getParameters().set("SCALE_FACTOR", 0.5);
        action.getParameters().set("SCALE_NODE_SIZE", true);

        action.execute(graph);

        // With the node size scaled too, a factor of 0.5 takes the width from 30 to 15.
        assertEquals(15.0, a.getWidth(), 1e-9);
        assertEquals(25.0, a.getCenterX(), 1e-9); // the boxes' centre (50, 25) plus half of (-50, -25)
        // y follows the same rule as x: 25 + (-25 × 0.5) = 12.5.
        assertEquals(12.5, a.getCenterY(), 1e-9);
    }

    @Test
    void onlyTheChosenOperationsGroupIsEditable() {
        ParameterHandler params = new GraphTransformAction().getParameters();
        // By default the rotation item is editable and the scale item is not; choosing SCALE swaps
        // them.
        assertTrue(params.getItem("ROTATION_ANGLE").isEnabled());
        assertFalse(params.getItem("SCALE_FACTOR").isEnabled());
        params.set("OPERATION", "SCALE");
        assertFalse(params.getItem("ROTATION_ANGLE").isEnabled());
        assertTrue(params.getItem("SCALE_FACTOR").isEnabled());
    }

    @Test
    void rotatesAQuarterTurnAboutTheCentre() {
        SelectionModel graph = new SelectionModel();
        Frame a = graph.getRealizer(graph.createNode());
        Frame b = graph.getRealizer(graph.createNode());
        a.setCenter(0, 0);
        b.setCenter(100, 0);
        GraphTransformAction action = new GraphTransformAction();
        action.getParameters().set("OPERATION", "ROTATE");
        action.getParameters().set("ROTATION_ANGLE", 90);

        action.execute(graph);

        // The centre (50, 0) stays put. (0, 0) lies at (-50, 0) from it, and a quarter turn takes
        // that offset to (0, -50), giving (50, -50). In the same way, (100, 0) goes to (50, 50).
        assertEquals(50.0, a.getCenterX(), 1e-9);
        assertEquals(-50.0, a.getCenterY(), 1e-9);
        assertEquals(50.0, b.getCenterX(), 1e-9);
        assertEquals(50.0, b.getCenterY(), 1e-9);
    }
}
