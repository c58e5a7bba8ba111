/*
 * A one-method interface; JobParameter.setChoices accepts an implementation and records only its
 * class name as the parameter's single choice.
 */
package com.jalvolio.job;

import java.util.List;

/**
 * Supplies the choices of a job parameter when they are only known at run time. A parameter's
 * choices may name such a class, which is then instantiated to list them.
 */
public interface JobParameterChoices
{
    List<JobParameterChoice> getChoices();
}
