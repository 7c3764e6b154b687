/*
 * Model-level interface that extends IQresult and only adds its own model type descriptor,
 * "cutsetModel".
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.iml.domain.ImfModelType;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.q.model.q.IQresult;

public interface ICutsetModel extends IQresult {

	ImfModelType<ICutsetModel> type = ElementTypeImpl.<ICutsetModel> createModelType("cutsetModel");

}
