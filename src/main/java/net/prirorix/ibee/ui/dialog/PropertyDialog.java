/*
 * Dialog whose content is a property sheet kept in a PropertyDialogDesc together with a validity
 * flag. Properties are added to the sheet, open() hands the dialog to an
 * OpenPropertyDialogCommand, and applyProperties later writes the committable properties back
 * inside one recorded command on a resource's command stack.
 */
package net.prirorix.ibee.ui.dialog;

import java.util.List;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.edit.RecordCommand;
import net.prirorix.ibee.ui.property.ICommitAble;
import net.prirorix.ibee.ui.property.IProperty;
import net.prirorix.ibee.ui.property.IPropertySheet;

public class PropertyDialog extends Dialog  {

	public static String SELECT_FULL_TEXT = "SELECT_FULL_TEXT";
	public static String SET_FOCUS = "SET_FOCUS";
	public static String SET_IS_FILE = "SET_IS_FILE";
	public static String SET_IS_FOLDER = "SET_IS_FOLDER";
	public static String SET_FILE_WRITE = "SET_FILE_WRITE";
	
	public PropertyDialog(PropertyDialogDesc dialogDesc) {
		super(dialogDesc);
	}

	public PropertyDialog() {
	    super(new PropertyDialogDesc());
    }

    public void addProperty(IProperty<?> property) {
		getDialogDesc().addProperty(property);
	}
	
	public void addProperties(List<? extends IProperty<?>> properties) {
		for (IProperty<?> p : properties)
			addProperty(p);
	}
	
	public void open() {
		OpenPropertyDialogCommand cmd = new OpenPropertyDialogCommand(this);
		// Opening only builds and executes a command that carries this dialog; the display itself
		// is left to that command's execute.
		cmd.execute();
	}
	
	@Override
	public PropertyDialogDesc getDialogDesc() {
		// The cast holds for dialogs built by these constructors, because both store a
		// PropertyDialogDesc.
		return (PropertyDialogDesc) dialogDesc;
	}
	
	public boolean isValid() {
		return getDialogDesc().isValid();
	}
	
	public void setValid(boolean valid) {
		getDialogDesc().setValid(valid);
	}
	
	public IPropertySheet getPropertySheet() {
		return getDialogDesc().getPropertySheet();
	}
	
	public void applyProperties(IbeeResource resource) {
		// Uses the command stack of the resource's own editing domain.
		applyProperties(resource, resource.getEditingDomain().getCommandStack());
	}

	public void applyProperties(IbeeResource resource, CommandStack cmdStack) {
		// All commits run inside one RecordCommand, so the changes to the resource are recorded
		// together as a single command.
		cmdStack.executeWithoutError(new RecordCommand(resource) {
			@Override
			protected void executeRecorded() {
				for (IProperty<?> property : PropertyDialog.this.getPropertySheet().getProperties()) {
					// Properties that are not ICommitAble are skipped.
					if (property instanceof ICommitAble) {
						((ICommitAble)property).commit();
					}
				}
			}
		});
	}
}
