/*
 * A search dialog with a Find text field and Previous/Next buttons that step an integer
 * searchIndex, starting at 0, and report it to listeners. Pattern and index listeners are kept in
 * lists and attached to the fields only when createContents builds them, so they must be added
 * before it runs. Listeners added later are never wired. Done does not close the dialog:
 * prepareDone reads the Next field and returns false.
 */
package net.prirorix.ibee.swt.core.dialog;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.swt.core.field.ButtonField;
import net.prirorix.ibee.swt.core.field.ButtonField.IButtonPressed;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.FieldData.IModifiedListener;
import net.prirorix.ibee.swt.core.field.StringField;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SearchStringDialog extends ADialog {

	private SwtFieldCreator creator = new SwtFieldCreator();
	private List<IModifiedListener<String>> patternListeners = new ArrayList<IModifiedListener<String>>();
	private List<IModifiedListener<Integer>> indexListeners = new ArrayList<IModifiedListener<Integer>>();
	/**
	 * Unbounded in both directions; from 0, one press of Previous gives -1.
	 */
	private int searchIndex = 0;
	private ButtonField<Integer> previousButtonField;
	private ButtonField<Integer> nextButtonField;

	
	public SearchStringDialog(Shell parent) {
		super(parent,SWT.SHELL_TRIM,"Search Values");
	}

	public void addPatternListener(IModifiedListener<String> listener) {
		patternListeners.add(listener);
	}
	
	public void addIndexListener(IModifiedListener<Integer> listener) {
		indexListeners.add(listener);
	}
	
	public int getSearchIndex() {
		return this.searchIndex;
	}
	
	public void createContents(Composite parent) {
		createFields(parent);
		
		this.createCtrl(parent);
		
	}
	
	private void createFields(Composite parent) {
		Composite composite = new Composite(parent,SWT.NONE);
		composite.setLayout(new GridLayout(2,false));
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		
		StringField findField = new StringField("find","Find","");
		creator.createField(findField, composite);
		
		for (IModifiedListener<String> listener : this.patternListeners) {
			findField.addModifiedListener(listener);
		}

	}
	
	
	protected void createCtrl(Composite parent) {
		GridData gridData = new GridData(GridData.FILL_BOTH);
		Composite composite = new Composite(parent,SWT.LEFT_TO_RIGHT);
		composite.setLayout(new GridLayout(2,false));
		composite.setLayoutData(gridData);
		
		// Each press decrements first and returns the new index as the field's value.
		this.previousButtonField = new ButtonField<Integer>("previous","Previous",SWT.NONE,new IButtonPressed<Integer>() {
			@Override
			public Integer getValue(FieldData<Integer> field) {
				searchIndex--;
				return searchIndex;
			}		
		});

		this.previousButtonField.setButtonHorizontalAlignment(SWT.RIGHT);
		// Both buttons get the same index listeners, so one listener sees every step in either
		// direction.
		for (IModifiedListener<Integer> listener : this.indexListeners) {
			this.previousButtonField.addModifiedListener(listener);
		}

		this.nextButtonField = new ButtonField<Integer>("next","Next",SWT.NONE,new IButtonPressed<Integer>() {
			@Override
			public Integer getValue(FieldData<Integer> field) {
				searchIndex++;
				return searchIndex;
			}		
		});

		this.nextButtonField.setButtonHorizontalAlignment(SWT.RIGHT);
		for (IModifiedListener<Integer> listener : this.indexListeners) {
			this.nextButtonField.addModifiedListener(listener);
		}
		
        // Each button gets its own one-column composite in the two-column row. Previous is laid
        // out right to left and Next left to right.
        Composite previousComposite = new Composite(composite, SWT.RIGHT_TO_LEFT);
        previousComposite.setLayout(new GridLayout(1, false));
        previousComposite.setLayoutData(gridData);
        
        Composite nextComposite = new Composite(composite, SWT.LEFT_TO_RIGHT);
        nextComposite.setLayout(new GridLayout(1, false));
        nextComposite.setLayoutData(gridData);
        
		creator.createField(previousButtonField,previousComposite);
		creator.createField(nextButtonField,nextComposite);

		// Pressing Enter in the shell activates Next, so repeated Enter steps forward.
		this.getShell().setDefaultButton(nextButtonField.getButton());
        
	}
	
	/**
	 * Returning false keeps the dialog open; Done reads the Next field's value instead of closing.
	 */
	@Override
	protected boolean prepareDone() {

		// Do search now
		
		nextButtonField.getValue();
		
		return false;
	}

	
}
