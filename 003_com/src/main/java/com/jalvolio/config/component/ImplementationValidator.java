package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;

import java.io.Serializable;

/**
 * Checks the code of an implementation property (a class, an expression or a script) and turns it
 * into what the code defines.
 */
public interface ImplementationValidator extends Serializable {

    /**
     * Checks the implementation for the configurable.
     *
     * @return the object the implementation defines, such as an instance of its class
     * @throws ValidationException when the code is wrong
     */
    Object validate(Configurable configurable, String implementation) throws ValidationException;
}
