/*
 * Supplies completion strings for a property in a given context.
 */
package net.prirorix.ibee.core.property;

import java.util.Set;

public interface ICompletionSupport {

    <U> boolean canComplete(IProperty<?, U> property);
    
    <U> Set<String> getCompletions(IProperty<?, U> property, U context);
    
}
