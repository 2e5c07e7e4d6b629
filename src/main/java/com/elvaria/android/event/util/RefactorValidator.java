/*
 * Static checks that throw ElvaRiaRefactorFailedException when a view's required configuration is
 * missing, naming the view's class in the message. Both methods call getClass on source, so source
 * must be non-null.
 */
package com.elvaria.android.event.util;

import com.elvaria.android.event.exception.ElvaRiaRefactorFailedException;
import com.elvaria.android.model.schedule.EventTeamDesignator;

public class RefactorValidator {
    
    
    /**
     * Fails only on a null designator; any non-null value passes.
     */
    public static void validateTeamDesignator(final EventTeamDesignator eventTeamDesignator, final Object source) {
        
        if(eventTeamDesignator == null) {
            throw new ElvaRiaRefactorFailedException(new StringBuilder()
                    .append("A value for 'team designator' must be set in the layout file. Then that value needs to be set in ")
                    .append(source.getClass().getSimpleName()).toString());
        }
    }
    
    
    public static void validateStyleAttribute(final Object attributeValue, final String attributeName, final Object source) {
        
        // Null is invalid outright, and only Integer values get a further check. A zero or
        // negative Integer fails, while any other non-null type, such as a Float or Drawable,
        // passes as is: 0 fails, 12 passes and 0f passes.
        boolean attributeIsValid = (attributeValue == null) ? false : true;
        
        if(attributeIsValid) {
            if(attributeValue instanceof Integer) {
                if((Integer)attributeValue <= 0) {
                    attributeIsValid = false;
                }
            }
        }
        
        if(!attributeIsValid) {
            final String sourceName = source.getClass().getSimpleName();
            
            throw new ElvaRiaRefactorFailedException(new StringBuilder()
                    .append("The ")
                    .append(attributeName)
                    .append(" vaule was not set on ")
                    .append(sourceName)
                    .append(". This most likely means we are trying to use an instance of ")
                    .append(sourceName)
                    .append(" but the styles for it are not properly configured. The ")
                    .append(attributeName)
                    .append(" value should have been set during construction.")
                    .toString());
        }
        
    }
}
