/*
 * Declares the importance-factors element: a type registered as "importanceFactors" and seven
 * named attribute features, six real-valued and occurrences integer-valued. Every feature has the
 * same five-method group: a typed getter, a getter overload taking a Context, a getter for the raw
 * string form, a typed setter that returns IImportanceFactors so calls can chain, and a void
 * setter for the raw string.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IImportanceFactors extends IElement {

	/**
	 * Element type handle whose name string is "importanceFactors"; the generic parameter ties
	 * elements of this type to this interface.
	 */
	public static final IElementType<IImportanceFactors> type = ElementTypeImpl.create("importanceFactors");
	
	public static final IAttributeFeature cifFeature = new AttributeFeatureImpl("cif",RealType.instance); 
	public static final IAttributeFeature difFeature = new AttributeFeatureImpl("dif",RealType.instance); 
	public static final IAttributeFeature mifFeature = new AttributeFeatureImpl("mif",RealType.instance); 
	/**
	 * The only integer-typed feature here, which is why the occurrences accessors use Integer
	 * while the other six use Double.
	 */
	public static final IAttributeFeature occurrencesFeature = new AttributeFeatureImpl("occurrences",IntegerType.instance); 
	public static final IAttributeFeature pFeature = new AttributeFeatureImpl("p",RealType.instance); 
	/**
	 * Because this feature is named raw, getRaw and setRaw handle its typed Double value, while
	 * getRawRaw and setRawRaw are the raw-string pair for it.
	 */
	public static final IAttributeFeature rawFeature = new AttributeFeatureImpl("raw",RealType.instance); 
	public static final IAttributeFeature rrwFeature = new AttributeFeatureImpl("rrw",RealType.instance); 
	
	public Double getCif();
	public Double getCif(Context ctx);
	public String getCifRaw();
	public IImportanceFactors setCif(Double value);
	public void setCifRaw(String value);
	
	public Double getDif();
	public Double getDif(Context ctx);
	public String getDifRaw();
	public IImportanceFactors setDif(Double value);
	public void setDifRaw(String value);
	
	public Double getMif();
	public Double getMif(Context ctx);
	public String getMifRaw();
	public IImportanceFactors setMif(Double value);
	public void setMifRaw(String value);
	
	public Integer getOccurrences();
	public Integer getOccurrences(Context ctx);
	public String getOccurrencesRaw();
	public IImportanceFactors setOccurrences(Integer value);
	public void setOccurrencesRaw(String value);
	
	public Double getP();
	public Double getP(Context ctx);
	public String getPRaw();
	public IImportanceFactors setP(Double value);
	public void setPRaw(String value);
	
	public Double getRaw();
	public Double getRaw(Context ctx);
	public String getRawRaw();
	public IImportanceFactors setRaw(Double value);
	public void setRawRaw(String value);
	
	public Double getRrw();
	public Double getRrw(Context ctx);
	public String getRrwRaw();
	public IImportanceFactors setRrw(Double value);
	public void setRrwRaw(String value);
	
}
