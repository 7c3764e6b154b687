/*
 * Log handler that can also receive a task's progress as a double.
 */
package net.prirorix.ibee.core.io;

import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.ILogHandler;

abstract public class TaskHandler extends ALogHandler implements ILogHandler {
	
	abstract public void setProgress(double progress);

}
