/*
 * Checks that opening a StatusDialog passes an OpenStatusDialogCommand to the handler registered
 * for that command class. It also checks that the dialog carried by the command keeps the title,
 * message and status type given to the constructor. The handler is set before open() and removed
 * again after the test.
 */
package net.prirorix.ibee.ui.dialog.status;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.command.HandlerRegistry;

public class StatusDialogTest {

	/** the toolkit's handlers (registered by factories) answer again after this test */
	@After
	public void dropHandler() {
		HandlerRegistry.setHandler(OpenStatusDialogCommand.class, null);
	}

	@Test
	public void openHandsTheDescriptionToTheHandler() {
		List<StatusDialog> opened = new ArrayList<>();
		// The handler only records the dialog, so the test can inspect it after open() returns.
		HandlerRegistry.setHandler(OpenStatusDialogCommand.class, cmd -> opened.add(cmd.getDialog()));
		StatusDialog dialog = new StatusDialog("Saved", "All saved", StatusDialogDesc.StatusType.Warning);
		dialog.open();
		assertEquals(1, opened.size());
		StatusDialogDesc desc = opened.get(0).getDialogDesc();
		assertEquals("Saved", desc.getTitle());
		assertEquals("All saved", desc.getMessage());
		assertEquals(StatusDialogDesc.StatusType.Warning, desc.getStatusType());
	}
}
