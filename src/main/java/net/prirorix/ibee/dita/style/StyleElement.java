/*
 * Describes an element to be styled, as a type plus a set of class names, which StyleEngine
 * methods receive. The class list is created on the first add and never holds two exactly equal
 * names.
 */
package net.prirorix.ibee.dita.style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StyleElement {
	
	private List<String> classes;
	
	private Class clazz;

	public void setType(Class clazz) {
		this.clazz = clazz;
	}
	
	public Class getType() {
		return this.clazz;
	}

	/**
	 * When classes exist, this returns the internal list itself, so changes made by the caller
	 * skip addClass's duplicate check.
	 */
	public List<String> getClasses() {
		if (classes == null) {
			return Collections.emptyList();
		} else {
			return this.classes;
		}
	}
	
	public void addClasses(List<String> classes) {
		for (String clazz : classes) {
			addClass(clazz);
		}
	}
	
	public void addClass(String clazz) {
		if (this.classes == null) {
			this.classes = new ArrayList<String>();
		}
		// The duplicate test is case-sensitive while containsClass ignores case, so "Note" and
		// "note" are both stored and either one matches.
		if (!this.classes.contains(clazz)) {
			this.classes.add(clazz);
		}
	}
	
	public void removeClass(String clazz) {
		if (this.classes == null) {
			return;
		}
		this.classes.remove(clazz);
	}
	
	public boolean containsClass(String clazz) {
		if (this.classes == null) {
			return false;
		}
		for (String test : this.classes) {
			if (test.equalsIgnoreCase(clazz)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * setType must have been called first, because equals is invoked on the stored type.
	 */
	public boolean isOfType(Class clazz) {
		return this.clazz.equals(clazz);
	}

	
}
