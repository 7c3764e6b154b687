/*
 * Declares no members, so it serves only as a type.
 */
package net.prirorix.ibee.core.property;

public interface IValidationSupport {

}
