/*
 * Severity levels a sequence can carry, through SeverityEnum.
 */
package net.prirorix.ibee.q.model.result;

public enum Severity {
	CRITICAL, NORMAL, MINOR
}
