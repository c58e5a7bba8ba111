/*
 * Runs as one step of a business process that makes a single HTTP call and stores the answer text
 * in a built-in string variable of the process. The variable is created when the step is attached
 * to its process, so it exists, and is listed by getReferencedVariableNames, before the step ever
 * runs. executeStep replaces variable references in the URL and request, chooses GET or POST,
 * reads the body from the normal or the error stream and stores it. It then fails the step on a
 * status outside 200–299. createStepElement and the Element constructor write and read the URL,
 * content type and request.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.xml.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls a web service over HTTP: a GET of the URL, or a POST of the request text when there is
 * one ("[@variable]" in both is replaced by the value of the variable). The answer goes into the
 * step's variable "response"; an answer other than 2xx fails the step.
 */
public class CallWebServiceStep extends Step
{
    private static final long serialVersionUID = 1L;

    /**
     * In milliseconds: 60 seconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 60000;

    private String _url;
    private String _request;
    /**
     * Used only for a POST; kept unless the step element names another.
     */
    private String _contentType = "text/xml; charset=UTF-8";

    public CallWebServiceStep()
    {
        super(MessageAdministration.CALL_WEB_SERVICE.getUnTranslatedText(), "webservice");
    }

    CallWebServiceStep(BusinessProcess process, Element step)
    {
        super(process, step);
        _url = step.hasAttribute("url") ? step.getAttribute("url").getValue() : null;
        if (step.hasAttribute("contentType"))
            _contentType = step.getAttribute("contentType").getValue();
        // The request is the text of a request child; without one the call is a GET.
        _request = step.hasChild("request") ? step.getChild("request").getText() : null;
    }

    public String getUrl()
    {
        return _url;
    }

    public void setUrl(String url)
    {
        _url = url;
    }

    public String getRequest()
    {
        return _request;
    }

    public void setRequest(String request)
    {
        _request = request;
    }

    void setBusinessProcess(BusinessProcess businessProcess)
    {
        super.setBusinessProcess(businessProcess);
        // Called right after the process is set, since getResponseVariable needs
        // getBusinessProcess.
        getResponseVariable();
    }

    private Variable getResponseVariable()
    {
        // Prefixed by getVariablePrefix, the same name that getReferencedVariableNames reports.
        String name = getVariablePrefix() + "response";
        Variable variable = getBusinessProcess().getVariable(name);
        if (variable == null)
        {
            // Made only when the process lacks it, so attaching again or reading a stored process
            // reuses the same variable.
            variable = new Variable(name, Message.STEP_RESULTS_OBJECTS.args(getId(), "response"), SimpleType.STRING);
            variable.setBuiltIn(true);
            getBusinessProcess().addVariable(variable);
        }
        return variable;
    }

    public boolean executeStep() throws StepException
    {
        try
        {
            String url = resolveVariableReferences(_url);
            String request = _request == null ? null : resolveVariableReferences(_request);
            debug("calling " + url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // An empty request counts as none: no body is sent and HttpURLConnection keeps its
            // default GET.
            if (request != null && request.length() > 0)
            {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", _contentType);
                OutputStream out = connection.getOutputStream();
                try
                {
                    out.write(request.getBytes(StandardCharsets.UTF_8));
                }
                finally
                {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            // For 400 and above the body comes from the error stream, which can be null and is
            // then read as an empty string. For example, a 404 page is stored as the response, and
            // then the step fails.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = in == null ? "" : StreamUtil.getString(in);
            getResponseVariable().set(response);
            // Statuses under 400 outside 2xx, such as 304, are read from the normal stream but
            // still fail the step.
            if (status < 200 || status >= 300)
                throw new StepException(new Message("HTTP " + status + " from " + url));
            return true;
        }
        catch (IOException e)
        {
            throw new StepException(e);
        }
        catch (RMException e)
        {
            throw new StepException(e);
        }
    }

    protected Element createStepElement()
    {
        Element step = super.createStepElement();
        if (_url != null)
            step.setAttribute("url", _url);
        // Always written, default or not, so the stored step keeps its content type.
        step.setAttribute("contentType", _contentType);
        if (_request != null)
            step.addChild("request", _request);
        return step;
    }

    List<String> getReferencedVariableNames()
    {
        List<String> names = new ArrayList<String>();
        names.add(getVariablePrefix() + "response");
        return names;
    }

    protected String getDefaultDescription()
    {
        return MessageAdministration.CALL_WEB_SERVICE.getTranslatedText();
    }
}
