/*
 * Exercises undo and redo over recorded edits on a small model. Each RecordCommand runs an edit on
 * the resource, and one undo reverts all the changes made in that run. state() dumps the whole
 * resource to a string, and these snapshots are compared after each step. The tests cover a
 * CommandStack passed in explicitly and the resource's own stack, which the helpers and action
 * classes fall back to. They also cover the stack's index rules: undo or redo past either end
 * returns null, and a new command drops undone entries.
 */
package net.prirorix.ibee.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.prirorix.ibee.core.app.IPart;
import net.prirorix.ibee.core.app.ResourceAction;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.PersistTestDomain;
import net.prirorix.ibee.core.resource.edit.RecordCommand;

import org.junit.Test;

public class UndoRedoTest {

	/**
	 * JUnit 4 creates a new instance for each test method, so every test starts from a freshly
	 * built model.
	 */
	private final IbeeResource res = PersistTestDomain.buildModel();
	private final IElement root = res.getRoot();
	/**
	 * The list is copied so its first and second elements can be taken by index; a is index 0 and
	 * b is index 1.
	 */
	private final IElement a = new java.util.ArrayList<>(root.giGetList(PersistTestDomain.itemsFeature)).get(0);
	private final IElement b = new java.util.ArrayList<>(root.giGetList(PersistTestDomain.itemsFeature)).get(1);

	private String state() {
		return PersistTestDomain.dump(res, true);
	}

	private static RecordCommand recorded(IbeeResource res, Runnable edit) {
		return new RecordCommand(res, "edit") {
			private static final long serialVersionUID = 1L;

			@Override
			protected void executeRecorded() {
				edit.run();
			}
		};
	}

	private void rename(IElement e, String label) {
		e.giSetAttribute(PersistTestDomain.nameFeature, label);
	}

	@Test
	public void recordedEditsAreUndoneAndRedone() throws ExecutionException {
		CommandStack stack = new CommandStack();
		String s0 = state();
		// One command mixes four kinds of change: an attribute set, a creation, an add to a list
		// and a reference removal. A single undo must revert all four.
		stack.execute(recorded(res, () -> {
			rename(a, "a2");
			IElement e = res.create(PersistTestDomain.itemType);
			rename(e, "e");
			root.giGetList(PersistTestDomain.itemsFeature).addElement(e);
			a.giGetList(PersistTestDomain.refsFeature).removeElement(b);
		}));
		String s1 = state();
		stack.execute(recorded(res, () -> res.remove(b, true)));
		String s2 = state();
		assertEquals(2, stack.getSize());

		stack.undo();
		assertEquals(s1, state());
		stack.undo();
		assertEquals(s0, state());
		stack.redo();
		assertEquals(s1, state());
		stack.redo();
		assertEquals(s2, state());
		// After the redo of the removal, b's id no longer resolves in the resource.
		assertNull(res.getObject(b.giGetElementId()));
	}

	@Test
	public void commandUtilResourceCommandAndActionUseTheResourceStack() throws ExecutionException {
		CommandStack own = res.getEditingDomain().getCommandStack();
		assertSame(own, res.getEditingDomain().getCommandStack());
		CommandStack given = new CommandStack();
		String s0 = state();

		// With an explicit stack, the command lands there and not on the resource's own stack.
		CommandUtil.executeRecorded(res, () -> rename(a, "u1"), given);
		assertEquals(1, given.getSize());
		// A null stack makes the helper use the resource's own stack. The last argument becomes
		// the command message.
		RecordCommand cmd = CommandUtil.executeRecorded(res, () -> rename(a, "u2"), null, "rename");
		assertEquals("rename", cmd.getMessage());
		assertSame(cmd, own.getStack().get(0));

		new ResourceCommand() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				rename(b, "rc");
			}
		}.executeRecorded(res);
		new ResourceAction(res, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(IPart part) {
				rename(b, "ra");
			}
		}.executeRecorded(null);
		// The own stack holds three commands: the helper's rename, the ResourceCommand and the
		// ResourceAction. The first rename sits only on the given stack.
		assertEquals(3, own.getSize());

		// Three undos on the own stack plus one on the given stack reverse all four renames, which
		// brings back the starting snapshot.
		own.undo();
		own.undo();
		own.undo();
		given.undo();
		assertEquals(s0, state());
	}

	@Test
	public void emptyRecordingIsDropped() throws ExecutionException {
		CommandStack stack = new CommandStack();
		RecordCommand nothing = recorded(res, () -> rename(a, "a"));
		// The test expects this rename to record no change. Such an empty command is not pushed,
		// so the size stays 0 and the index stays -1.
		stack.execute(nothing);
		assertTrue(nothing.isEmpty());
		assertEquals(0, stack.getSize());
		assertEquals(-1, stack.getIndex());
	}

	@Test
	public void stackRules() throws ExecutionException {
		CommandStack stack = new CommandStack();
		// Undo on an empty stack returns null rather than throwing.
		assertNull(stack.undo());
		stack.execute(recorded(res, () -> rename(a, "1")));
		stack.execute(recorded(res, () -> rename(a, "2")));
		assertNull(stack.redo());
		stack.undo();
		stack.undo();
		assertNull(stack.undo());
		stack.redo();
		// a new command drops the one still undone above the index
		stack.execute(recorded(res, () -> rename(a, "3")));
		// The stack now holds "1" and "3", because the undone "2" was dropped when "3" was
		// executed.
		assertEquals(2, stack.getSize());
		stack.undo();
		assertEquals("1", a.giGetAttribute(PersistTestDomain.nameFeature));

		// a command that throws is not kept, and the next one runs normally
		try {
			stack.execute(new RecordCommand(res) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void executeRecorded() throws ExecutionException {
					throw new ExecutionException("failed");
				}
			});
			fail();
		} catch (ExecutionException e) {
			assertEquals("failed", e.getMessage());
		}
		// Before the failed execute the stack was two entries with "3" undone. Afterwards only "1"
		// remains: the undone entry was dropped, and the failing command was not added.
		assertEquals(1, stack.getSize());
		stack.execute(recorded(res, () -> rename(a, "4")));
		assertEquals(2, stack.getSize());
		stack.undo();
		assertEquals("1", a.giGetAttribute(PersistTestDomain.nameFeature));
	}
}
