package net.prirorix.ibee.swt.core.dialog;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.SwtConstants;
import net.prirorix.ibee.swt.core.handler.SwtCommandHandlerFactory;
import net.prirorix.ibee.swt.core.renderer.SwtPropertyRenderer;
import net.prirorix.ibee.ui.dialog.ElementPropertyDialog;
import net.prirorix.ibee.ui.property.ElementProperty;
import net.prirorix.ibee.ui.property.PropertySheet;

/** Element attributes edited through the SWT property dialog and the property sheet renderer. */
public class ElementPropertyDialogTest {

	IbeeResource res;
	ImfNamedComponent apple;
	Shell parent;

	@Before
	public void setUp() {
		ShopDomain.instance.init();
		res = ResourceFactory.getInstance().createIbeeResource();
		ImfModel shop = res.create(ShopDomain.shop);
		res.setRoot(shop);
		apple = res.create(ShopDomain.item);
		apple.setName("apple");
		apple.giSetAttribute(ShopDomain.count, "3");
		shop.giGetList(ShopDomain.items).add(apple);
		parent = new Shell(display);
		SwtCommandHandlerFactory.getInstance().register();
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, parent);
	}

	@After
	public void tearDown() {
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, null);
		SwtTestSupport.disposeShells();
	}

	@Test
	public void typedAttributesEditedInTheDialogAndAppliedUndoably() {
		ElementPropertyDialog dlg = new ElementPropertyDialog(apple);
		dlg.setTitle("Edit apple");
		dlg.addAttribute(apple, ImfNamedElement.nameFeature, "Name");
		dlg.addAttribute(apple, "count", "Count");
		List<String> seen = new ArrayList<>();
		whenShellOpens("Edit apple", s -> {
			Text count = find(s, Text.class, t -> "3".equals(t.getText())).get(0);
			count.setText("three");
			seen.add("done=" + button(s, "Done").getEnabled());
			count.setText("7");
			find(s, Text.class, t -> "apple".equals(t.getText())).get(0).setText("green apple");
			seen.add("done=" + button(s, "Done").getEnabled());
			click(button(s, "Done"));
		});
		dlg.open();
		assertEquals(List.of("done=false", "done=true"), seen);
		assertTrue(dlg.isValid());
		assertEquals("3", apple.giGetAttribute(ShopDomain.count));
		dlg.applyProperties(res);
		assertEquals("7", apple.giGetAttribute(ShopDomain.count));
		assertEquals("green apple", apple.getName());
		res.getEditingDomain().getCommandStack().undoWithoutError();
		assertEquals("3", apple.giGetAttribute(ShopDomain.count));
		assertEquals("apple", apple.getName());
	}

	@Test
	public void propertySheetRendererFollowsBothWays() {
		Shell shell = new Shell(display);
		shell.setLayout(new GridLayout());
		PropertySheet sheet = new PropertySheet();
		ElementProperty count = new ElementProperty("Count", apple, ShopDomain.count);
		count.setValue("3");
		ElementProperty category = new ElementProperty("Category", apple, ShopDomain.category);
		category.setValue("FOOD");
		category.setEnums(List.of("FOOD", "TOOL"));
		sheet.addProperty(count);
		sheet.addProperty(category);
		new SwtPropertyRenderer(shell).render(sheet);
		Text text = find(shell, Text.class, t -> "3".equals(t.getText())).get(0);
		text.setText("x1");
		assertEquals("x1", count.getValue());
		assertEquals(display.getSystemColor(SWT.COLOR_YELLOW), text.getBackground());
		Combo combo = find(shell, Combo.class, c -> true).get(0);
		assertEquals(List.of("FOOD", "TOOL"), List.of(combo.getItems()));
		combo.select(1);
		combo.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("TOOL", category.getValue());
		count.commit();
		category.commit();
		assertEquals("TOOL", apple.giGetAttribute(ShopDomain.category));
	}
}
