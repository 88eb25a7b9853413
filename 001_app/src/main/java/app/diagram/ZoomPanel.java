package app.diagram;

import java.awt.BorderLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Zoom controls of a view: a box offering "Fit", "100%" and other percentages (or one typed in),
 * and a slider; the zoom model holds the percentage times ten.
 */
class ZoomPanel extends JPanel {
    private final GraphView view;
    private final JComboBox comboBox;
    /**
     * Value 1000 is 100%; the range 10 to 16000 allows 1% to 1600%, with no extent.
     */
    private final BoundedRangeModel zoomModel = new DefaultBoundedRangeModel(1000, 0, 10, 16000);

    ZoomPanel(GraphView view) {
        super(new BorderLayout());
        this.view = view;
        comboBox = new JComboBox(new String[] {"Fit", "100%", "25%", "50%", "200%", "400%"});
        comboBox.setEditable(true);
        comboBox.addActionListener(new ZoomSelectionListener(this));
        // Divides by 1000 to get the zoom factor: a value of 2500 sets 2.5.
        zoomModel.addChangeListener(e -> this.view.setZoom(zoomModel.getValue() / 1000.0));
        add(comboBox, BorderLayout.NORTH);
        add(new JSlider(zoomModel), BorderLayout.CENTER);
    }

    static JComboBox getComboBox(ZoomPanel panel) {
        return panel.comboBox;
    }

    static BoundedRangeModel getZoomModel(ZoomPanel panel) {
        return panel.zoomModel;
    }

    void zoomToFit() {
        view.fitContent(false);
        // The fitted zoom is rounded, e.g. 0.3456 gives 346, and the listener then sets 0.346; a
        // fit below 1% is held at 10.
        zoomModel.setValue((int) Math.round(view.getZoom() * 1000));
    }

    void zoomToActual() {
        zoomModel.setValue(1000);
    }
}
