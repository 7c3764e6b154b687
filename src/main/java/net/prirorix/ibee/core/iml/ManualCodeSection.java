/*
 * Positions for manual code in generated classes: before or after the imports, class, static,
 * variable, constructor and method declarations.
 */
package net.prirorix.ibee.core.iml;

public enum ManualCodeSection {
	IMPORT_SECTION_PRE,
	IMPORT_SECTION_POST,
	CLASS_DECLARATION_PRE,
	CLASS_DECLARATION_POST,
	STATIC_DECLARATION_PRE,
	STATIC_DECLARATION_POST,
	VARIABLE_DECLARATION_PRE,
	VARIABLE_DECLARATION_POST,
	CONSTRUCTOR_DECLARATION_PRE,
	CONSTRUCTOR_DECLARATION_POST,
	METHOD_DECLARATIONS_PRE,
	METHOD_DECLARATIONS_POST,
}
