package net.prirorix.ibee.core.iml;

/**
 * Annotation that can be set in generated class code to mark the end of a
 * manual code section.
 * 
 */
public @interface ManualCodeEnd {

}
