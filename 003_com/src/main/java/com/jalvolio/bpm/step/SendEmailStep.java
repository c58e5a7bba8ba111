/*
 * Builds and sends one e-mail per run from five texts kept on the step. Each address list is split
 * on commas and semicolons, and references are resolved through the process's variables. The
 * subject and body get their references replaced by Step.resolveVariableReferences. The message is
 * committed and then sent, and any RMException fails the step. The texts are saved as child
 * elements, one per field, only when set. getReferencedVariableNames reports the variables named
 * in any of the texts.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Sends an e-mail. The addresses are separated by commas or semicolons; an address "[@variable]"
 * is the address of the user (or the text) the variable holds. "[@variable]" in the subject and
 * the body is replaced by the value of the variable.
 */
public class SendEmailStep extends Step
{
    private static final long serialVersionUID = 1L;

    /**
     * The address lists hold the text as entered, references included; null means no recipients of
     * that kind.
     */
    private String _toAddress;
    private String _ccAddress;
    private String _bccAddress;
    private String _subject;
    private String _body;

    public SendEmailStep()
    {
        super(MessageAdministration.SEND_EMAIL.getUnTranslatedText(), "email");
    }

    SendEmailStep(BusinessProcess process, Element step)
    {
        super(process, step);
        _toAddress = getText(step, "toAddress");
        _ccAddress = getText(step, "ccAddress");
        _bccAddress = getText(step, "bccAddress");
        _subject = getText(step, "subject");
        _body = getText(step, "body");
    }

    private static String getText(Element step, String name)
    {
        // A missing child gives null, which createStepElement also skips, so absent fields
        // round-trip as absent.
        return step.hasChild(name) ? step.getChild(name).getText() : null;
    }

    public String getToAddress()
    {
        return _toAddress;
    }

    public void setToAddress(String toAddress)
    {
        _toAddress = toAddress;
    }

    public String getCcAddress()
    {
        return _ccAddress;
    }

    public void setCcAddress(String ccAddress)
    {
        _ccAddress = ccAddress;
    }

    public String getBccAddress()
    {
        return _bccAddress;
    }

    public void setBccAddress(String bccAddress)
    {
        _bccAddress = bccAddress;
    }

    public String getSubject()
    {
        return _subject;
    }

    public void setSubject(String subject)
    {
        _subject = subject;
    }

    public String getBody()
    {
        return _body;
    }

    public void setBody(String body)
    {
        _body = body;
    }

    public boolean executeStep() throws StepException
    {
        try
        {
            Email email = Email.DEFINITION.newInstance();
            for (String address : resolveAddresses(_toAddress))
                email.addToAddresse(createAddress(address, "to"));
            for (String address : resolveAddresses(_ccAddress))
                email.addCcAddresse(createAddress(address, "cc"));
            for (String address : resolveAddresses(_bccAddress))
                email.addBccAddresse(createAddress(address, "bcc"));
            // A null subject or body becomes an empty string, because resolveVariableReferences
            // returns "" for null.
            email.setSubject(resolveVariableReferences(_subject));
            email.setBody(resolveVariableReferences(_body));
            // The message is committed before it is sent; an RMException from either call is
            // wrapped in a StepException.
            email.commit();
            email.send();
            return true;
        }
        catch (RMException e)
        {
            throw new StepException(e);
        }
    }

    private static EmailAddress createAddress(String address, String type)
    {
        EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
        emailAddress.setAddress(address);
        emailAddress.setType(type);
        return emailAddress;
    }

    private List<String> resolveAddresses(String addresses) throws RMException
    {
        List<String> resolved = new ArrayList<String>();
        if (addresses == null)
            return resolved;
        StringTokenizer tokenizer = new StringTokenizer(addresses, ",;");
        while (tokenizer.hasMoreTokens())
        {
            String address = tokenizer.nextToken().trim();
            // Only a token that is wholly one reference is resolved; text around a reference is
            // used as a literal address.
            if (address.startsWith("[@") && address.endsWith("]"))
            {
                // Stripping only the brackets keeps the "@": "[@owner]" looks up "@owner".
                Object value = getBusinessProcess().get(address.substring(1, address.length() - 1));
                // A user contributes its e-mail address and any other value its string form; a
                // null value drops the recipient.
                address = value instanceof ApplicationUser ? ((ApplicationUser) value).getEmail()
                    : value == null ? null : value.toString();
            }
            // Unset variables and empty addresses are skipped quietly, so a list may resolve to no
            // recipients at all.
            if (address != null && address.length() > 0)
                resolved.add(address);
        }
        return resolved;
    }

    protected Element createStepElement()
    {
        Element step = super.createStepElement();
        addText(step, "toAddress", _toAddress);
        addText(step, "ccAddress", _ccAddress);
        addText(step, "bccAddress", _bccAddress);
        addText(step, "subject", _subject);
        addText(step, "body", _body);
        return step;
    }

    private static void addText(Element step, String name, String text)
    {
        if (text != null)
            step.addChild(name, text);
    }

    List<String> getReferencedVariableNames()
    {
        List<String> names = new ArrayList<String>();
        for (String text : new String[] { _toAddress, _ccAddress, _bccAddress, _subject, _body })
        {
            // Null texts are skipped; each "[@" opens a reference that runs to the next "]".
            int start = text == null ? -1 : text.indexOf("[@");
            while (start != -1)
            {
                int end = text.indexOf(']', start);
                // An unclosed reference ends the scan of that text.
                if (end == -1)
                    break;
                String spec = text.substring(start + 1, end);
                int dot = spec.indexOf('.');
                // Only the part before the first dot is the variable: "[@order.customer]" gives
                // "@order".
                String name = dot == -1 ? spec : spec.substring(0, dot);
                // Duplicates are dropped while the first-seen order is kept.
                if (!names.contains(name))
                    names.add(name);
                start = text.indexOf("[@", end);
            }
        }
        return names;
    }

    protected String getDefaultDescription()
    {
        return MessageAdministration.SEND_EMAIL.getTranslatedText();
    }
}
