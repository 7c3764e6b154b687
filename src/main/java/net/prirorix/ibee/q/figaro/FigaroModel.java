/*
 * Root container that holds system objects and ordinary objects in insertion order and turns them
 * all into one text buffer. convertToString starts a fresh buffer at indent zero. writeln then
 * hands the same buffer and indent to each child in turn, so children append in sequence and never
 * build separate strings.
 */
package net.prirorix.ibee.q.figaro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FigaroModel extends FigaroElement {

	List<FigaroSystemObject> systemObjects = new ArrayList<>();
	List<FigaroObject> objects = new ArrayList<>();

	public void addObject(FigaroObject object) {
		this.objects.add(object);
	}
	
	/**
	 * Returns a read-only view, not a copy, so later calls to addObject and removeObject show up
	 * in it.
	 */
	public List<FigaroObject> getObjects() {
		return Collections.unmodifiableList(objects);
	}
	
	/**
	 * List.remove removes only the first matching entry and does nothing if the object is absent;
	 * FigaroObject does not override equals, so matching is by identity.
	 */
	public void removeObject(FigaroObject object) {
		this.objects.remove(object);
	}
	
	public void addSystemObject(FigaroSystemObject systemObject) {
		this.systemObjects.add(systemObject);
	}
	
	public List<FigaroSystemObject> getSystemObjects() {
		return Collections.unmodifiableList(systemObjects);
	}
	
	public void removeSystemObject(FigaroSystemObject systemObject) {
		this.systemObjects.remove(systemObject);
	}
	
	@Override
	public void writeln(int indent, StringBuffer buf) {
		// System objects are always written before ordinary objects, whatever order they were
		// added in.
		for(FigaroSystemObject next : systemObjects) {
			next.writeln(indent, buf);
		}
		for(FigaroObject next : objects) {
			next.writeln(indent, buf);
		}
	}
	
	public StringBuffer convertToString() {
		StringBuffer buf = new StringBuffer();
		this.writeln(0, buf);
		return buf;
	}
	
}
