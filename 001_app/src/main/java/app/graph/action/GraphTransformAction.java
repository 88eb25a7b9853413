/*
 * Builds the option set for a graph transformation and applies it through one GraphTransformer
 * kept for the life of the action. createParameters seeds each option from the transformer's
 * current values, so settings from an earlier run reappear, and each of rotate, scale and
 * translate enables only its own option group. applyParameters copies every option back into the
 * transformer, may replace the rotation angle with a best-fit one from the current graph view,
 * then runs the transformer as a layout and refreshes the view.
 */
package app.graph.action;

import app.layout.transform.GraphTransformer;
import app.parameter.ParameterConstraints;
import app.parameter.ParameterGroup;
import app.parameter.ParameterHandler;

import java.awt.Dimension;

public class GraphTransformAction extends AbstractGraphAction {
    /**
     * Records whether best-fit rotation was used last time; it seeds the checkbox when parameters
     * are created.
     */
    private boolean bestFitApplied = false;

    private static final String translateXKey = "TRANSLATE_X";
    private static final String translateYKey = "TRANSLATE_Y";
    private static final String scaleFactorKey = "SCALE_FACTOR";
    private static final String actOnSelectionOnlyKey = "ACT_ON_SELECTION_ONLY";
    private static final String scaleNodeSizeKey = "SCALE_NODE_SIZE";
    private static final String bestFitRotationKey = "APPLY_BEST_FIT_ROTATION";
    private static final String rotationAngleKey = "ROTATION_ANGLE";
    private static final String operationKey = "OPERATION";

    private static final String graphTransformerKey = "GRAPH_TRANSFORMER";

    private static final String translateKey = "TRANSLATE";
    private static final String scaleKey = "SCALE";
    private static final String rotateKey = "ROTATE";
    private static final String mirrorOnYAxisKey = "MIRROR_ON_Y-AXIS";
    private static final String mirrorOnXAxisKey = "MIRROR_ON_X-AXIS";

    private GraphTransformer transformer;

    private static String[] operationValues = new String[] { mirrorOnXAxisKey, mirrorOnYAxisKey, rotateKey, scaleKey,
            translateKey };

    public GraphTransformAction() {
        super(graphTransformerKey);
        transformer = new GraphTransformer();
    }

    public ParameterHandler createParameters() {
        ParameterHandler params = new ParameterHandler(getName());
        params.addEnum(operationKey, operationValues, transformer.getOperation());
        ParameterConstraints operations = new ParameterConstraints(params);

        params.addBool(actOnSelectionOnlyKey, false);
        // ROTATE group
        ParameterGroup grp = new ParameterGroup();
        // This group is enabled only while OPERATION equals ROTATE; the angle is truncated to an
        // int and bounded to -360..360.
        operations.enableOnValue(operationKey, rotateKey, grp);
        grp.setAttribute("OptionGroup.title", rotateKey);
        grp.addItem(params.addBoundedInt(rotationAngleKey, (int) transformer.getRotationAngle(), -360, 360));
        grp.addItem(params.addBool(bestFitRotationKey, bestFitApplied));
        // SCALE group
        grp = new ParameterGroup();
        operations.enableOnValue(operationKey, scaleKey, grp);
        grp.setAttribute("OptionGroup.title", scaleKey);
        // The scale factor is bounded to 0.1 through 10.0.
        grp.addItem(params.addBoundedDouble(scaleFactorKey, transformer.getScaleFactor(), 0.1d, 10.0d));
        grp.addItem(params.addBool(scaleNodeSizeKey, transformer.isScaleNodeSize()));
        // TRANSLATE group
        grp = new ParameterGroup();
        operations.enableOnValue(operationKey, translateKey, grp);
        grp.setAttribute("OptionGroup.title", translateKey);
        grp.addItem(params.addDouble(translateXKey, transformer.getTranslateX()));
        grp.addItem(params.addDouble(translateYKey, transformer.getTranslateY()));
        return ParameterUtil.configure(params);
    }

    public void applyParameters() {
        ParameterHandler params = getParameters();
        transformer.setOperation(params.getEnum(operationKey));
        // Every option is copied whatever operation is chosen, so values from inactive groups
        // still reach the transformer.
        transformer.setRotationAngle(params.getInt(rotationAngleKey));
        transformer.setScaleFactor(params.getDouble(scaleFactorKey));
        transformer.setScaleNodeSize(params.getBool(scaleNodeSizeKey));
        transformer.setTranslateX(params.getDouble(translateXKey));
        transformer.setTranslateY(params.getDouble(translateYKey));
        transformer.setActOnSelectionOnly(params.getBool(actOnSelectionOnlyKey));

        // Best fit needs the checkbox on, ROTATE chosen and a current view that is a GraphView;
        // otherwise the dialog's angle stays and the flag is cleared.
        if ((params.getBool(bestFitRotationKey)) && (params.getValue(operationKey).equals(rotateKey))
                && (getGraphTarget() != null)) {
            bestFitApplied = true;

            Dimension size = getGraphTarget().getSize();
            // The angle found from the view's width and height replaces the one set from the
            // dialog above.
            transformer.setRotationAngle(
                    GraphTransformer.findBestFitRotationAngle(getProgressMonitor(), size.width, size.height));
            // The static resetBestFit, shared by all actions, keeps the flag from staying on for
            // the next dialog.
            if (resetBestFit)
                bestFitApplied = false;
        } else {
            bestFitApplied = false;
        }
        runLayout(transformer);
    }
}
