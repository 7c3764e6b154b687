package net.prirorix.ibee.q;

import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.q.model.cutset.ICutsetDomain;
import net.prirorix.ibee.q.model.cutset.ICutsetModel;

/**
 * A cutset result root in a fresh resource, as the result readers need it.
 */
public class QModelSupport {

	public static ICutsetModel newCutsetModel() {
		ICutsetDomain.instance.init();
		IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
		ICutsetModel root = ICutsetDomain.instance.createCutsetModel();
		resource.setRoot(root);
		return root;
	}
}
