/*
 * Gate kinds, exposed to the domain type system through GateTypeEnum.
 */
package net.prirorix.ibee.q.model.result;

public enum GateType {
	OR, AND
}
