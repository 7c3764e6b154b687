/*
 * A command whose edits are recorded: while executeRecorded runs, every modification, addition and
 * removal the resource reports is kept, so that undo puts back the state before the command and
 * redo the state after it. A recording that holds no change is empty.
 */
package net.prirorix.ibee.core.resource.edit;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.command.ExecutionException;
import net.prirorix.ibee.core.command.ICommandMessage;
import net.prirorix.ibee.core.command.IUndoRedoCommand;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceModificationListener;

public abstract class RecordCommand implements IUndoRedoCommand, ICommandMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * One reported change: a feature moving from oldValue to newValue, or (feature null) the
	 * element being added to or removed from the resource.
	 */
	private static class Change {
		IElement element;
		IFeature feature;
		Object oldValue;
		Object newValue;
		boolean added;

		Change(IElement element, IFeature feature, Object oldValue, Object newValue, boolean added) {
			this.element = element;
			this.feature = feature;
			this.oldValue = oldValue;
			this.newValue = newValue;
			this.added = added;
		}
	}

	private final IbeeResource resource;
	private final String message;
	private final List<Change> changes = new ArrayList<>();
	private boolean undone = false;

	public RecordCommand(IbeeResource resource) {
		this(resource, null);
	}

	public RecordCommand(IbeeResource resource, String message) {
		this.resource = resource;
		this.message = message;
	}

	protected abstract void executeRecorded() throws ExecutionException;

	@Override
	public void execute() throws ExecutionException {
		ResourceModificationListener recorder = new ResourceModificationListener() {
			@Override
			public void modified(IElement element, IFeature feature, Object oldValue, Object newValue) {
				changes.add(new Change(element, feature, oldValue, newValue, false));
			}

			@Override
			public void added(IElement element) {
				changes.add(new Change(element, null, null, null, true));
			}

			@Override
			public void removed(IElement element) {
				changes.add(new Change(element, null, null, null, false));
			}
		};
		resource.addModificationListener(recorder);
		try {
			executeRecorded();
		} finally {
			resource.removeModificationListener(recorder);
		}
	}

	@Override
	public boolean canUndo() {
		return !undone && !isEmpty();
	}

	@Override
	public boolean canRedo() {
		return undone;
	}

	@Override
	public void undo() {
		replay(true);
		undone = true;
	}

	@Override
	public void redo() {
		replay(false);
		undone = false;
	}

	@Override
	public boolean isEmpty() {
		return changes.isEmpty();
	}

	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * Elements that come back into the resource are put back first and elements that leave it are
	 * taken out last, so feature values always find the elements they name. Feature values are
	 * set back in reverse order on undo and again in recorded order on redo.
	 */
	private void replay(boolean undo) {
		int n = changes.size();
		for (int i = 0; i < n; i++) {
			Change c = changes.get(undo ? n - 1 - i : i);
			if (c.feature == null && c.added != undo) {
				resource.putObject(c.element);
			}
		}
		for (int i = 0; i < n; i++) {
			Change c = changes.get(undo ? n - 1 - i : i);
			if (c.feature != null) {
				setValue(c.element, c.feature, undo ? c.oldValue : c.newValue);
			}
		}
		for (int i = 0; i < n; i++) {
			Change c = changes.get(undo ? n - 1 - i : i);
			if (c.feature == null && c.added == undo) {
				resource.remove(c.element, false);
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setValue(IElement element, IFeature feature, Object value) {
		if (feature instanceof IAttributeFeature) {
			element.giSetAttributeRaw((IAttributeFeature) feature, (String) value);
		} else if (feature instanceof IListFeature) {
			((ListHandleImpl) element.giGetList((IListFeature) feature)).setAllElementsByIdInject((List<Long>) value, true);
		} else if (feature instanceof IElementFeature) {
			((ElementHandleImpl) element.giGetElement((IElementFeature) feature)).setElementByIdInject((Long) value, true);
		}
	}

}
