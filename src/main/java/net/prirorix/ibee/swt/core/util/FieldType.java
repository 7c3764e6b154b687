/*
 * Enumerates the kinds of input field a form can contain.
 */
package net.prirorix.ibee.swt.core.util;

public enum FieldType {

	CHECK_BOX,
	STRING, DROPDOWN, 
	FILE,
	LABEL,
	FOLDER,
	CALL_BACK
	
}
