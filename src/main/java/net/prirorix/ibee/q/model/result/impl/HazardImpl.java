package net.prirorix.ibee.q.model.result.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IHazard;

/**
 * IML-Factory generiertes Element:
 * Hazard
 * 
 * @generated
 */
public class HazardImpl extends ElementImpl implements IHazard {
    /**
     * @generated
     */
    public static final long serialVersionUID = 1L;

    /**
     * @generated
     */
    @Override
    public String getName()
    {
        String attrString = super.giGetAttribute(nameFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    /**
     * @generated
     */
    @Override
    public String getName(Context context)
    {
        String attrString = super.giGetAttribute(nameFeature, context);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    /**
     * @generated
     */
    public HazardImpl()
    {
        super(type);
    }

    /**
     * @generated
     */
    protected static void init(IDomain domain)
    {
        ((ElementTypeImpl) type).setDomain(domain);
        ((ElementTypeImpl) type).addAttribute(nameFeature);
    }

    /**
     * @generated
     */
    @Override
    public void setName(String value)
    {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(nameFeature, stringValue);
    }

}
