/*
 * Models one object as a header line followed by up to five keyword sections: interfaces,
 * constants, attributes, interactions and occurrences. Each section is a list kept in insertion
 * order. writeln prints the header at the caller's indent. It then prints each non-empty section's
 * keyword 10 spaces deeper and that section's entries 13 spaces deeper, and each entry's own
 * writeln produces its statement.
 */
package net.prirorix.ibee.q.figaro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FigaroObject extends FigaroElement {

	private String name;
	private String type;
	
	private List<FigaroConstant> constants = new ArrayList<>();
	private List<FigaroAttribute> attributes = new ArrayList<>();
	private List<FigaroInterface> interfaces = new ArrayList<>();
	private List<FigaroInteraction> interactions = new ArrayList<>();
	private List<FigaroOccurrence> occurrences = new ArrayList<>();

	/**
	 * Leaves name and type null, so the header is written with the text "null" unless setName and
	 * setType are called first.
	 */
	public FigaroObject() {}
	
	public FigaroObject(String name, String type) {
		super();
		this.name = name;
		this.type = type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void addAttribute(FigaroAttribute attribute) {
		this.attributes.add(attribute);
	}
	
	/**
	 * Returns the backing list itself, so callers can change attributes directly; the other list
	 * getters return read-only views instead.
	 */
	public List<FigaroAttribute> getAttributes() {
		return attributes;
	}
	
	public void addConstant(FigaroConstant constant) {
		constants.add(constant);
	}

	public List<FigaroConstant> getConstants() {
		return Collections.unmodifiableList(constants);
	}

	public void removeConstant(FigaroConstant constant) {
		constants.remove(constant);
	}

	public void addInterface(FigaroInterface iface) {
		this.interfaces.add(iface);	
	}
	
	public void addOccurrence(FigaroOccurrence element) {
		this.occurrences.add(element);
	}

	public void addInteraction(FigaroInteraction element) {
		this.interactions.add(element);
	}
	
	public List<FigaroInterface> getInterfaces() {
		return Collections.unmodifiableList(interfaces);
	}

	/**
	 * Matching ignores case and returns the first hit, so of interfaces named "In" and "IN" only
	 * the earlier one is ever found; returns null when none matches.
	 */
	public FigaroInterface getInterface(String name) {
		for(FigaroInterface iface : interfaces) {
			if(iface.getName().equalsIgnoreCase(name)) {
				return iface;
			}
		}
		return null;
	}
	
	public void removeInterface(FigaroInterface iface) {
		this.interfaces.remove(iface);
	}
	
	@Override
	public void writeln(int indent, StringBuffer buf) {
		// Example: name "p1" and type "pump" give "OBJET p1 EST_UN pump;".
		append("OBJET "+name+" EST_UN "+type+";", indent, buf);
		// This change is local to this call. At caller indent 0, section keywords get 10 spaces
		// and entries get 13.
		indent += 10;
		// A keyword line is written only when its section has entries, so an empty object produces
		// just the header line.
		if(!interfaces.isEmpty()) {
			append("INTERFACE", indent, buf);
		}
		for(FigaroInterface next : interfaces) {
			next.writeln(indent+3, buf);
		}
		if(!constants.isEmpty()) {
			append("CONSTANTE", indent, buf);
		}
		for(FigaroConstant next : constants) {
			next.writeln(indent+3, buf);
		}
		if(!attributes.isEmpty()) {
			append("ATTRIBUT", indent, buf);
		}
		for(FigaroAttribute next : attributes) {
			next.writeln(indent+3, buf);
		}
		if(!interactions.isEmpty()) {
			append("INTERACTION", indent, buf);
		}
		for(FigaroInteraction next : interactions) {
			next.writeln(indent+3, buf);
		}
		if(!occurrences.isEmpty()) {
			append("OCCURRENCE", indent, buf);
		}
		for(FigaroOccurrence next : occurrences) {
			next.writeln(indent+3, buf);
		}
	}

}
