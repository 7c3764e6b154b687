/*
 * Holds a value picked from a list of allowed entries, each paired with the display label at the
 * same index. isValid accepts only a value equal to one of the entries, or null when nullAllowed
 * is set. update swaps in new choices and tells the listeners registered on the property.
 */
package net.prirorix.ibee.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EnumProperty <T> extends Property<T>  implements IEnumProperty<T> {

	/**
	 * Parallel lists: enumLabels.get(i) labels enums.get(i), so both must always change together.
	 */
	private List<T> enums = new ArrayList<>();
	private List<String> enumLabels = new ArrayList<>();
	private boolean nullAllowed = false;
	/**
	 * Label for the null choice; this class only stores it and never reads it.
	 */
	private String nullName = "None";
	
	public EnumProperty(String name, String label, Collection<T> enums, Collection<String> enumLabels) {
		super(name,label);
		
		Iterator<T> enumValueIterator = enums.iterator();
		Iterator<String> enumLabelIterator = enumLabels.iterator();
		
		// Stops at the shorter collection. For example, three values and two labels keep only the
		// first two values.
		while(enumValueIterator.hasNext() && enumLabelIterator.hasNext()){
			T enumValue = enumValueIterator.next();
			String enumLabel = enumLabelIterator.next();
			this.enums.add(enumValue);
			this.enumLabels.add(enumLabel);
		}
	}

	public EnumProperty(String name, String label, T[] enums, String[] enumLabels) {
		super(name,label);
		// Driven by enums.length, so enumLabels must be at least that long or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0;i<enums.length;i++) {
			this.enums.add(enums[i]);
			this.enumLabels.add(enumLabels[i]);
		}
	}
	
	public EnumProperty(String name, String label, T[] enums) {
		super(name,label);
		for (int i = 0;i<enums.length;i++) {
			this.enums.add(enums[i]);
			// Labels come from toString, so no entry may be null.
			this.enumLabels.add(enums[i].toString());
		}
	}

	@Override
	public List<T> getEnums() {
		return enums;
	}

	@Override
	public List<String> getEnumLabels() {
		return enumLabels;
	}

	@Override
	public boolean isValid() {
		if (!super.isValid())
			return false;
		
		// A null value is valid only when null is allowed; otherwise it fails before the scan,
		// which would otherwise throw on getValue().equals.
		if(nullAllowed && getValue() == null){
			return true;
		}
		
		if(getValue() == null)
			return false;
		
		// Linear search with equals. With entries {A, B}, the value B matches on the second step
		// and the value C matches none, so it is invalid.
		boolean valid = false;
		for (T nextEnum : enums) {
			if (getValue().equals(nextEnum)) {
				valid = true;
				break;
			}
		}
		
		return valid;
	}

	@Override
	public void setValue(Object object) {
		// The cast is unchecked, so an object of another type is stored without a check here.
		// isValid then rejects it because it equals no entry.
		super.setValue((T)object);
	}

	/* (non-Javadoc)
	 * @see net.prirorix.ibee.ui.property.IEnumProperty#setNullAllowed(boolean)
	 */
	@Override
	public void setNullAllowed(boolean nullAllowed) {
		this.nullAllowed = nullAllowed;
	}

	/* (non-Javadoc)
	 * @see net.prirorix.ibee.ui.property.IEnumProperty#getNullAllowed()
	 */
	@Override
	public boolean getNullAllowed() {
		return nullAllowed;
	}
	
	/* (non-Javadoc)
	 * @see net.prirorix.ibee.ui.property.IEnumProperty#setNullName(java.lang.String)
	 */
	@Override
	public void setNullName(String nullName) {
		this.nullName = nullName;
	}

	/* (non-Javadoc)
	 * @see net.prirorix.ibee.ui.property.IEnumProperty#getNullName()
	 */
	@Override
	public String getNullName() {
		return nullName;
	}

	/* (non-Javadoc)
	 * @see net.prirorix.ibee.ui.property.IEnumProperty#update(T[], java.lang.String[])
	 */
	@Override
	public void update(T[] enums, String[] enumLabels) {
		// Replaces the lists rather than clearing them, so lists returned earlier by getEnums keep
		// the old choices.
		this.enums = new ArrayList<>();
		this.enumLabels = new ArrayList<>();
		for (int i = 0;i<enums.length;i++) {
			this.enums.add(enums[i]);
			this.enumLabels.add(enumLabels[i]);
		}
		
		// Listeners learn that the choices changed; the current value is not rechecked against the
		// new entries.
		if (listeners != null) {
				
			for (IPropertyModificationListener<T> listener : listeners)
				listener.propertyModified(this);
			return;
		}
	}
	

}
