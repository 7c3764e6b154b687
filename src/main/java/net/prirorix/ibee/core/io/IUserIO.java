/*
 * Declares the string-based dialogs a user interface must supply: four blocking prompts that
 * return the user's answer (yes/no, free text, one id from an id-to-label map, a single character)
 * and three one-way notices at info, warning and error level that return nothing.
 */
package net.prirorix.ibee.core.io;

import java.util.LinkedHashMap;

import net.prirorix.ibee.core.exception.IbeeException;

/**
 * Interface for user interaction. Enables user interaction through dialogs or
 * other methods. This is very generic, it just uses strings to represents
 * values. This interface can be used for dialog based user interfaces.
 *
 */
public interface IUserIO {
	/**
	 * Presents user a yes/no prompt.
	 *
	 * @param title
	 * @param question
	 */
	public boolean promptYesNo(String title, String question)
			throws IbeeException;

	/**
	 * Prompt the user to enter text
	 *
	 * @param title
	 * @param question
	 */
	public String promptString(String title, String question)
			throws IbeeException;

	/**
	 * Prompt the user to select one of the specified items.
	 *
	 * @param title
	 * @param prompt
	 *            Prompt to show to user.
	 * @param map
	 *            The {Object, String} map where the object is the id of the entry
	 *            which we're interested with.
	 * @return selected item (the id which was specified by the caller) or null
	 */
	public Object promptChoice(String title, String prompt,
			LinkedHashMap<Object, String> map) throws IbeeException;

	/**
	 * Prompts the user for a single character; it returns a primitive, so an implementation with
	 * no answer must still pick a char value, as NullUserIO returns 0.
	 */
	public char promptCharacter(String title, String question)
			throws IbeeException;

	/**
	 * Sends a notifications to the user using a notification area.
	 *
	 * @param title
	 * @param text
	 */
	public void notifyInfo(String title, String text);

	/**
	 * see {@link #notifyInfo(String, String)}
	 *
	 * @param title
	 * @param text
	 */
	public void notifyWarning(String title, String text);

	/**
	 * see {@link #notifyInfo(String, String)}
	 *
	 * @param title
	 * @param text
	 */
	public void notifyError(String title, String text);

}
