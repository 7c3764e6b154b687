/*
 * Declares a single callback, done, that receives an ITask argument.
 */
package net.prirorix.ibee.swt.core.dialog;

import net.prirorix.ibee.core.task.ITask;

public interface TaskListener {

	void done(ITask task);

}
