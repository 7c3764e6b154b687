/*
 * Contract for commands that expose a date.
 */
package net.prirorix.ibee.core.command;

import java.util.Date;

public interface ICommandDate
{
	public Date getDate();
}
