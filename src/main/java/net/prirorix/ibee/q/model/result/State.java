/*
 * Outcome that a transition records for its event, through StateEnum.
 */
package net.prirorix.ibee.q.model.result;

public enum State {
	OK, ERROR
}
