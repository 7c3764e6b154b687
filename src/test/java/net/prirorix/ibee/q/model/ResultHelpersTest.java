/*
 * Builds result models through the generated domains in fresh resources and checks three lookups.
 * The first is a case-insensitive property lookup. The second checks that referenced events are
 * created inside the owning resource. The third is importance factor lookup by name. Each test
 * calls the domain's init before creating objects, and sets the root on the resource before
 * building below it.
 */
package net.prirorix.ibee.q.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.q.QModelSupport;
import net.prirorix.ibee.q.model.cutset.ICutsetDomain;
import net.prirorix.ibee.q.model.cutset.ICutsetModel;
import net.prirorix.ibee.q.model.cutset.IImportanceFactorGroup;
import net.prirorix.ibee.q.model.helper.ImportanceFactorHelper;
import net.prirorix.ibee.q.model.yams.IEvent;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IResult;
import net.prirorix.ibee.q.model.yams.ITransition;
import net.prirorix.ibee.q.model.yams.IYamsresult;
import net.prirorix.ibee.q.model.yams.IYamsresultDomain;
import net.prirorix.ibee.q.util.result.ResultUtil;

import org.junit.Test;

/**
 * Result models made through the generated domains, and the helpers that read them.
 */
public class ResultHelpersTest {

	@Test
	public void resultPropertyByKeyIgnoringCase() {
		IYamsresultDomain.instance.init();
		IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
		IYamsresult result = IYamsresultDomain.instance.createYamsresult();
		resource.setRoot(result);
		// The two keys differ only in case. The lookup ignores case and returns the first match,
		// 8760, and an unknown key gives null.
		result.createProperty().setKey("Duration").setValue("8760");
		result.createProperty().setKey("duration").setValue("ignored");
		assertEquals("8760", ResultUtil.getResultProperty("DURATION", result));
		assertNull(ResultUtil.getResultProperty("trials", result));
	}

	@Test
	public void referencedEventsAreCreatedInTheResource() {
		IYamsresultDomain.instance.init();
		IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
		IYamsresult yams = IYamsresultDomain.instance.createYamsresult();
		resource.setRoot(yams);
		IResult result = yams.createResult();
		// Chains sequence, branch and transition creation down from the result.
		ITransition transition = result.createSequence().createBranche().createTransition();
		// createEvent both stores the new event in the transition and places it in the
		// transition's resource.
		IEvent event = transition.createEvent();
		assertSame(resource, event.giGetResource());
		assertSame(event, transition.getEvent());
		IIndicator indicator = result.createIndicator();
		// An indicator's observed element, created with an explicit type, follows the same rule.
		IEvent observed = indicator.createObservedElement(IEvent.type);
		assertSame(resource, observed.giGetResource());
		assertSame(observed, indicator.getObservedElement());
	}

	@Test
	public void importanceFactorByName() {
		ICutsetModel main = QModelSupport.newCutsetModel();
		IImportanceFactorGroup group = ICutsetDomain.instance.createImportanceFactorGroup();
		// The group is created free-standing and added to the model's resource with putObject
		// before any factors are created in it.
		main.giGetResource().putObject(group);
		group.createImportanceFactor("RAW").setValue(28.8);
		group.createImportanceFactor("mif");
		ImportanceFactorHelper helper = new ImportanceFactorHelper(group);
		// Name lookup ignores case: RAW is found as raw with value 28.8. An unknown name such as
		// CIF gives null.
		assertEquals(28.8, helper.getImportanceFactorValue("raw"), 0);
		// an unset value is the feature's default
		assertEquals(0.0, helper.getImportanceFactorValue("MIF"), 0);
		assertNull(helper.getImportanceFactor("CIF"));
	}
}
