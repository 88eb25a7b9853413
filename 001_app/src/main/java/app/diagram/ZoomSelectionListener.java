package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomSelectionListener implements ActionListener {
	private final ZoomPanel zoomPanel;

	ZoomSelectionListener(final ZoomPanel zoomPanel) {
		this.zoomPanel = zoomPanel;
	}

	public void actionPerformed(final ActionEvent ev) {
		final boolean stop = Frame.debug;
		// Fits diagram into view.
		if (ZoomPanel.getComboBox(zoomPanel).getSelectedIndex() == 0) {
			zoomPanel.zoomToFit();
			if (!stop) return;
		}
		// Sets zoom value back to actual size
		if (ZoomPanel.getComboBox(zoomPanel).getSelectedIndex() == 1) {
			zoomPanel.zoomToActual();
			if (!stop) return;
		}
		final String str = ZoomPanel.getComboBox(zoomPanel).getSelectedItem().toString()
				.trim();
		String substr = str;
		// Only text before the first '%' is parsed. A '%' at index 0 is left in place, so parsing
		// fails.
		if (substr.indexOf('%') > 0) {
			substr = substr.substring(0, substr.indexOf('%')).trim();
		}
		try {
			final double selectedZoomValue = Double.parseDouble(substr);
			// The model holds tenths of a percent. "125.5%" becomes 1255, and any further decimals
			// are cut off.
			ZoomPanel.getZoomModel(zoomPanel).setValue((int) (selectedZoomValue * 10));
		}
		catch (final Exception ex) {
			// if there was an invalid number set the combobox
			// value to the current model value
			final int value = ZoomPanel.getZoomModel(zoomPanel).getValue();
			// The combo box is reset from the model value, so 1255 is shown as "125.5%".
			final String val = value / 10 + "." + value % 10 + "%";
			ZoomPanel.getComboBox(zoomPanel).setSelectedItem(val);
		}
	}
}
