/*
 * Element type for a cutset model that adds nothing of its own but the ns attribute, reusing all
 * result behaviour from QresultImpl. Its init declares IQresult.type as inherited, which relies on
 * the result domain having been initialized first, as the cutset domain's init does.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.q.model.q.impl.QresultImpl;

public class CutsetModelImpl extends QresultImpl implements net.prirorix.ibee.q.model.cutset.ICutsetModel {
    public static final long serialVersionUID = 1L;

    public CutsetModelImpl() {
        super(net.prirorix.ibee.q.model.cutset.ICutsetModel.type);
    }
    
    static protected void init(IDomain domain) {
         ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)net.prirorix.ibee.q.model.cutset.ICutsetModel.type).setDescription("");
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)net.prirorix.ibee.q.model.cutset.ICutsetModel.type).setDomain(domain);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)net.prirorix.ibee.q.model.cutset.ICutsetModel.type).setGlobal(false);
         
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)net.prirorix.ibee.q.model.cutset.ICutsetModel.type).addInherited( net.prirorix.ibee.q.model.q.IQresult.type);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)net.prirorix.ibee.q.model.cutset.ICutsetModel.type).addAttribute(nsFeature);
    }
}
