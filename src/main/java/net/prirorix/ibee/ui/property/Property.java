/*
 * Holds a value whose setters notify listeners only on a real change. setValue compares with
 * Objects.equals and setModifyable with ==, and each then passes this property to every listener.
 * The validator list, listener list and data map are created only on first add, so each method
 * that reads them checks for null first.
 */
package net.prirorix.ibee.ui.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Plain property: a named, labelled value with validators, modification listeners and free data.
 * Listeners hear of a changed value and of a changed modifiable flag.
 */
public class Property<T> implements IProperty<T> {

	private String name;
	private String label;
	private T value;
	private boolean modifyable = true;
	private Map<String, Object> data;
	private List<IPropertyValidator<T>> validators;
	protected List<IPropertyModificationListener<T>> listeners;

	public Property(String name, String label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T value) {
		// Objects.equals counts two nulls as equal, so setting null on a null value, or an equal
		// value, notifies no one.
		if (Objects.equals(this.value, value)) {
			return;
		}
		this.value = value;
		notifyListeners();
	}

	@Override
	public boolean isValid() {
		// With no validator added, every value, null included, counts as valid; otherwise the
		// first validator that fails ends the check.
		if (validators != null) {
			for (IPropertyValidator<T> validator : validators) {
				if (!validator.verify(this)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * An invalid value of any property blocks the dialog that shows it.
	 */
	@Override
	public boolean isCritical() {
		return true;
	}

	@Override
	public void addValidation(IPropertyValidator<T> validation) {
		if (validators == null) {
			validators = new ArrayList<>();
		}
		validators.add(validation);
	}

	@Override
	public void setModifyable(boolean modifyable) {
		if (this.modifyable == modifyable) {
			return;
		}
		this.modifyable = modifyable;
		notifyListeners();
	}

	@Override
	public boolean getModifyable() {
		return modifyable;
	}

	@Override
	public void addModificationListener(IPropertyModificationListener<T> listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	@Override
	public void setData(String name, Object data) {
		if (this.data == null) {
			this.data = new HashMap<>();
		}
		this.data.put(name, data);
	}

	@Override
	public Object getData(String name) {
		if (data == null) {
			return null;
		}
		return data.get(name);
	}

	private void notifyListeners() {
		if (listeners == null) {
			return;
		}
		// The loop runs over a copy, so a listener that adds another listener while being notified
		// causes no ConcurrentModificationException; the new listener is first called on the next
		// change.
		for (IPropertyModificationListener<T> listener : new ArrayList<>(listeners)) {
			listener.propertyModified(this);
		}
	}
}
