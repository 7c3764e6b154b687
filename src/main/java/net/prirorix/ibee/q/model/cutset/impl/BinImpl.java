/*
 * Model element holding one optional real-valued attribute, stored as a string and converted
 * through RealType on every get and set. The static init call, made once from the cutset domain
 * setup, attaches the attribute feature to the element type and gives it the default "0.0" that
 * the plain getter falls back to.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;

public class BinImpl extends ElementImpl implements net.prirorix.ibee.q.model.cutset.IBin {
    public static final long serialVersionUID = 1L;

    public BinImpl() {
        super(type);
    }

    /**
     * Parses the stored string, and when that yields null parses the feature default instead, so
     * after init an unset value reads as 0.0.
     */
    public java.lang.Double getValue() {
        String attrString = super.giGetAttribute(valueFeature);
        Double result = RealType.instance.fromString(attrString);
        if (result == null) {
            String defValue = valueFeature.getDefaultValue();
            if (defValue != null) {

                result = net.prirorix.ibee.core.iml.domain.types.RealType.instance.fromString(defValue);
            }
        }
        return result;
    }
    
    /**
     * Unlike the plain getter, this never consults the feature default, so an unset value in this
     * context does not turn into 0.0.
     */
    public java.lang.Double getValue(net.prirorix.ibee.core.context.Context context) {
        String attrString = super.giGetAttribute(valueFeature, context);
        Double result = RealType.instance.fromString(attrString);
        return result;
    }
    
    public java.lang.String getValueRaw() {
        // Looks the attribute up by the literal name "value" rather than through valueFeature, and
        // returns the string without RealType parsing.
        return super.giGetAttributeRaw("value");
    }
    
    static protected void init(IDomain domain) {
         ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).setDescription("");
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).setDomain(domain);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).setGlobal(false);
         
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).addAttribute(valueFeature);
           ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)valueFeature).setDefaultValue("0.0");
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)valueFeature).isRequired(false);
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)valueFeature).isKey(false);
    }
    
    public net.prirorix.ibee.q.model.cutset.IBin setValue(java.lang.Double value) {
        String stringValue = RealType.instance.toString(value);
        super.giSetAttribute(valueFeature, stringValue);
        return this;
    }

    public void setValueRaw(java.lang.String value) {
        super.giSetAttributeRaw("value", value);
    }
}
