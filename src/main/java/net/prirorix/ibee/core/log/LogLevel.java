/*
 * Severity of a log message, from least to most severe; OFF marks a message that is not shown.
 */
package net.prirorix.ibee.core.log;

public enum LogLevel {
	DEBUG, INFO, WARNING, ERROR, OFF
}
