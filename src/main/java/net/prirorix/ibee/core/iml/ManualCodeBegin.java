package net.prirorix.ibee.core.iml;

/**
 * Annotation that can be set in generated class code to mark the start of a
 * manual code section.
 * 
 */
public @interface ManualCodeBegin {

	/**
	 * The manual code section that starts here.
	 */
	ManualCodeSection section() default ManualCodeSection.METHOD_DECLARATIONS_PRE;
	
}
