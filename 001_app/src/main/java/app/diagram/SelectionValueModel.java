/*
 * Reports whether an object is selected as a boolean value, reading and writing it through the
 * selection model given at construction.
 */
package app.diagram;

import app.reflect.CandidateSet;
import diagram.util.BooleanValueModel;

/**
 * ValueModel that provides object boolean information according to
 * selection state.
 */
final class SelectionValueModel extends BooleanValueModel {
    private SelectionModel selectionModel;

    SelectionValueModel(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public void setBool(Object container, boolean value) {
        // The container must be a CandidateSet, or the cast throws ClassCastException.
        selectionModel.setSelected(((CandidateSet) container), value);
    }

    public boolean getBool(Object container) {
        return selectionModel.isSelected((CandidateSet) container);
    }
}
