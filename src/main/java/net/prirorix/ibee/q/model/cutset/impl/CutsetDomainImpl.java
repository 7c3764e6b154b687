/*
 * Factory and type registry for the cutset model's element kinds. The constructor fills a map from
 * each element type to a supplier that calls the matching createX method, so the generic
 * create(type) and the typed methods yield the same implementation class. init sets up the type
 * metadata once: it first initializes the inherited result domain, then lets every implementation
 * class attach its features to its type, then registers the types with this domain and finalizes.
 * Creating elements, through the map or directly, does not itself call init.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.prirorix.ibee.core.iml.ImfModelException;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.cutset.IBin;
import net.prirorix.ibee.q.model.cutset.ICutset;
import net.prirorix.ibee.q.model.cutset.ICutsetDomain;
import net.prirorix.ibee.q.model.cutset.ICutsetModel;
import net.prirorix.ibee.q.model.cutset.ICutsetResult;
import net.prirorix.ibee.q.model.cutset.IEvent;
import net.prirorix.ibee.q.model.cutset.IImportanceFactor;
import net.prirorix.ibee.q.model.cutset.IImportanceFactorGroup;
import net.prirorix.ibee.q.model.cutset.IImportanceFactors;
import net.prirorix.ibee.q.model.cutset.IImportanceResult;
import net.prirorix.ibee.q.model.cutset.ISensitivityFactors;
import net.prirorix.ibee.q.model.cutset.ISensitivityHistogram;
import net.prirorix.ibee.q.model.cutset.ISensitivityQuantiles;
import net.prirorix.ibee.q.model.cutset.ISensitivityResult;
import net.prirorix.ibee.q.model.cutset.ITopEventResult;

public class CutsetDomainImpl extends net.prirorix.ibee.core.iml.domain.Domain implements ICutsetDomain {

    /**
     * Static, so the one-time setup in init is shared by every instance of this domain, not done
     * per object.
     */
    static protected boolean initialized = false;
    /**
     * Filled only in the constructor and keyed by the type constants, so create() finds a supplier
     * only for the fourteen types registered there.
     */
    protected Map<net.prirorix.ibee.core.iml.domain.IElementType<?>, Supplier<IElement>> creators = new HashMap<net.prirorix.ibee.core.iml.domain.IElementType<?>, Supplier<IElement>>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IElement> T create(net.prirorix.ibee.core.iml.domain.IElementType<T> type) {
        
        // Abstract types are rejected with ImfModelException before any lookup, even if a supplier
        // were mapped for them.
        if(type.isAbstract()) {
            throw new ImfModelException("Cannot create abstract type '"+type.getName()+"'");
        }
        
        Supplier<IElement> fct = creators.get(type);
        if(fct != null) {
            // The cast is unchecked; it holds because each supplier is stored under the type whose
            // createX method it calls.
            return (T) fct.get();
        }

        // A concrete type from another domain, or any type not put into creators, yields null
        // rather than an exception.
        return null;
    }

    @Override
    public IBin createBin() {
        IBin element = new BinImpl();
        return element;
    }

    @Override
    public ICutset createCutset() {
        ICutset element = new CutsetImpl();
        return element;
    }

    @Override
    public ICutsetModel createCutsetModel() {
        ICutsetModel element = new CutsetModelImpl();
        return element;
    }

    @Override
    public ICutsetResult createCutsetResult() {
        ICutsetResult element = new CutsetResultImpl();
        return element;
    }

    @Override
    public IEvent createEvent() {
        IEvent element = new EventImpl();
        return element;
    }

    @Override
    public IImportanceFactor createImportanceFactor() {
        IImportanceFactor element = new ImportanceFactorImpl();
        return element;
    }

    @Override
    public IImportanceFactorGroup createImportanceFactorGroup() {
        IImportanceFactorGroup element = new ImportanceFactorGroupImpl();
        return element;
    }

    @Override
    public IImportanceFactors createImportanceFactors() {
        IImportanceFactors element = new ImportanceFactorsImpl();
        return element;
    }

    @Override
    public IImportanceResult createImportanceResult() {
        IImportanceResult element = new ImportanceResultImpl();
        return element;
    }

    @Override
    public ISensitivityFactors createSensitivityFactors() {
        ISensitivityFactors element = new SensitivityFactorsImpl();
        return element;
    }

    @Override
    public ISensitivityHistogram createSensitivityHistogram() {
        ISensitivityHistogram element = new SensitivityHistogramImpl();
        return element;
    }

    @Override
    public ISensitivityQuantiles createSensitivityQuantiles() {
        ISensitivityQuantiles element = new SensitivityQuantilesImpl();
        return element;
    }

    @Override
    public ISensitivityResult createSensitivityResult() {
        ISensitivityResult element = new SensitivityResultImpl();
        return element;
    }

    @Override
    public ITopEventResult createTopEventResult() {
        ITopEventResult element = new TopEventResultImpl();
        return element;
    }

    public CutsetDomainImpl() {
        super("cutset");
        super.setVersion("");

        // The lambdas capture this, so a subclass overriding a createX method also changes what
        // create(type) returns for that type.
        this.creators.put(ICutsetModel.type, () -> this.createCutsetModel());
        this.creators.put(ICutsetResult.type, () -> this.createCutsetResult());
        this.creators.put(IImportanceResult.type, () -> this.createImportanceResult());
        this.creators.put(IImportanceFactorGroup.type, () -> this.createImportanceFactorGroup());
        this.creators.put(IImportanceFactor.type, () -> this.createImportanceFactor());
        this.creators.put(ITopEventResult.type, () -> this.createTopEventResult());
        this.creators.put(ICutset.type, () -> this.createCutset());
        this.creators.put(IEvent.type, () -> this.createEvent());
        this.creators.put(IImportanceFactors.type, () -> this.createImportanceFactors());
        this.creators.put(ISensitivityFactors.type, () -> this.createSensitivityFactors());
        this.creators.put(ISensitivityResult.type, () -> this.createSensitivityResult());
        this.creators.put(ISensitivityHistogram.type, () -> this.createSensitivityHistogram());
        this.creators.put(ISensitivityQuantiles.type, () -> this.createSensitivityQuantiles());
        this.creators.put(IBin.type, () -> this.createBin());
    }

    @Override
    synchronized public void init() {
        // Later calls on any instance return at once; the flag is set before the work, so a nested
        // or repeated call during setup also returns early.
        if (initialized)
            return;
        initialized = true;
        // The inherited result domain is initialized first so that IQresult.type is already set up
        // when CutsetModelImpl.init declares it as a supertype.
        net.prirorix.ibee.q.model.q.IQresultDomain.instance.init();
        super.addInheritedDomain(net.prirorix.ibee.q.model.q.IQresultDomain.instance);

        
        // Each static init attaches attributes, defaults and lists to its type and points the type
        // at this domain; these run before super.add, so the types carry their features when
        // registered.
        CutsetModelImpl.init(this);
        CutsetResultImpl.init(this);
        ImportanceResultImpl.init(this);
        ImportanceFactorGroupImpl.init(this);
        ImportanceFactorImpl.init(this);
        TopEventResultImpl.init(this);
        CutsetImpl.init(this);
        EventImpl.init(this);
        ImportanceFactorsImpl.init(this);
        SensitivityFactorsImpl.init(this);
        SensitivityResultImpl.init(this);
        SensitivityHistogramImpl.init(this);
        SensitivityQuantilesImpl.init(this);
        BinImpl.init(this);

        // Registration follows the same order as the init calls above, and every type given a
        // supplier in the constructor is also added here.
        super.add(ICutsetModel.type);
        super.add(ICutsetResult.type);
        super.add(IImportanceResult.type);
        super.add(IImportanceFactorGroup.type);
        super.add(IImportanceFactor.type);
        super.add(ITopEventResult.type);
        super.add(ICutset.type);
        super.add(IEvent.type);
        super.add(IImportanceFactors.type);
        super.add(ISensitivityFactors.type);
        super.add(ISensitivityResult.type);
        super.add(ISensitivityHistogram.type);
        super.add(ISensitivityQuantiles.type);
        super.add(IBin.type);

        // Finalization comes after the last add, so it sees the complete set of fourteen types.
        super.finalizeInit();
    }
}
