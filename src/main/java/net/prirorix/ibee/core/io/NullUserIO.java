/*
 * Implements IUserIO with no user at all: every prompt answers at once with a default (false, null
 * or the zero char) and every notification is dropped, so callers run without any dialog being
 * shown.
 */
package net.prirorix.ibee.core.io;

import java.util.LinkedHashMap;

import net.prirorix.ibee.core.exception.IbeeException;

public class NullUserIO implements IUserIO {

	@Override
	public boolean promptYesNo(String title, String question)
			throws IbeeException {
		return false;
	}

	@Override
	public String promptString(String title, String question)
			throws IbeeException {
		return null;
	}

	@Override
	public Object promptChoice(String title, String question,
			LinkedHashMap<Object, String> choices) throws IbeeException {
		// A null choice matches what the interface documents for no selection, so callers must
		// already handle it.
		return null;
	}

	@Override
	public char promptCharacter(String title, String question)
			throws IbeeException {
		return 0;
	}

	@Override
	public void notifyInfo(String title, String text) {
	}

	@Override
	public void notifyWarning(String title, String text) {
	}

	@Override
	public void notifyError(String title, String text) {
	}
}
