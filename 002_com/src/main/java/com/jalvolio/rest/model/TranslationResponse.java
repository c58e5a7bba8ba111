/*
 * Plain bean result of the translation call; it starts as a success with empty messages and an
 * empty map of texts.
 */
package com.jalvolio.rest.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Response body of the translation call: the translated texts, by the keys of the request.
 */
public class TranslationResponse
{
    /**
     * There is no setter: getTranslationMap returns this same map, so a handler fills the reply by
     * putting entries into it.
     */
    private Map<String, String> translationMap = new HashMap<String, String>();
    private boolean success = true;
    private String errorMessage = "";
    private String responseMessage = "";

    public Map<String, String> getTranslationMap()
    {
        return translationMap;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getResponseMessage()
    {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage)
    {
        this.responseMessage = responseMessage;
    }
}
