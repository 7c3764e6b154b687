/*
 * A string field whose control and redraw are left to a subclass: createContents delegates to
 * createField, and updateUi hands the current value to onChange.
 */
package net.prirorix.ibee.swt.core.field;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class CustomField extends FieldData<String> {

    public abstract void onChange(String value);

    public abstract Control createField(Composite parent);

    @Override
    public void updateUi() {
        onChange(mValue);
    }

    @Override
    public Control createContents(Composite parent) {
        return createField(parent);
    }

}
