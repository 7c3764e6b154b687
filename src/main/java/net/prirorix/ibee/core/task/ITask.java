/*
 * Marker for a unit of work whose end is reported to a task listener.
 */
package net.prirorix.ibee.core.task;

public interface ITask {
}
