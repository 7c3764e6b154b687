/*
 * A logger whose messages refer to the file currently being worked on (null for none).
 */
package net.prirorix.ibee.core.log;

import java.io.File;

public interface IFileBasedLogger {

	public void setFile(File file);

}
