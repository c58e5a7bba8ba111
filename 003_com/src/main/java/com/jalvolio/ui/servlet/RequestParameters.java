/*
 * Map filled once in the constructor from the request's parameter map, keeping a single value as a
 * String and several as an array; getString reads either form back as one String.
 */
package com.jalvolio.ui.servlet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of a request, copied so they can be kept after the request is over (for
 * example to carry out a drill once the user has signed in). As a map it holds, by parameter
 * name, the only value of a parameter as a String, or all its values as a String[] when it was
 * given more than once.
 */
public class RequestParameters extends HashMap<String, Object>
{
    private static final long serialVersionUID = 1L;

    public RequestParameters(HttpServletRequest request)
    {
        for (Object entry : request.getParameterMap().entrySet())
        {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            // The servlet API types parameter map values as String arrays, so this cast holds for
            // a compliant container.
            String[] values = (String[]) e.getValue();
            if (values == null || values.length == 0)
            {
                // A parameter with no values is still present with a null value, so containsKey
                // stays true for it.
                put((String) e.getKey(), null);
            }
            else if (values.length == 1)
            {
                put((String) e.getKey(), values[0]);
            }
            else
            {
                // The array is cloned, so changes the container makes to its own array cannot
                // reach the stored values after the request ends.
                put((String) e.getKey(), values.clone());
            }
        }
    }

    /**
     * The (first) value of the parameter, or null.
     */
    public String getString(String name)
    {
        Object value = get(name);
        if (value instanceof String[])
        {
            String[] values = (String[]) value;
            // Example: ?a=1&a=2 is stored as {"1", "2"}, and getString("a") returns "1".
            return values.length == 0 ? null : values[0];
        }
        return (String) value;
    }
}
