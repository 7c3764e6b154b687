/*
 * Command that carries either a ready PropertyDialog or a provider for one; each constructor sets
 * one of them and leaves the other null, so a reader of the command gets null from one getter.
 */
package net.prirorix.ibee.ui.dialog;

import net.prirorix.ibee.core.command.HandledCommand;

public class OpenPropertyDialogCommand extends HandledCommand {

	private static final long serialVersionUID = 1L;
	private PropertyDialog dialog;

	private IPropertyDialogProvider provider;
	
	public OpenPropertyDialogCommand(IPropertyDialogProvider provider) {
		this.provider = provider;
	}

	public OpenPropertyDialogCommand(PropertyDialog dialog) {
        this.dialog = dialog;
    }

	public String getId() {
		// The same fixed identifier for every instance, whichever constructor was used.
		return "net.prirorix.ibee.ui.opendialogcommand";
	}

	public PropertyDialog getPropertyDialog() {
		return this.dialog;
	}

	public IPropertyDialogProvider getPropertyDialogProvider() {
		return this.provider;
	}
}
