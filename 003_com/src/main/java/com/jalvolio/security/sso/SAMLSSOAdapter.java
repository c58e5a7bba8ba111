/*
 * Logs a user in from a signed SAML response posted as a Base64 request parameter.
 * authenticateRequest decodes and parses it, declares the id attributes so signature references
 * resolve, validates every signature and takes the first signed assertion. It then applies the
 * checks enabled in ApplicationProperties (id present, validity window, recipient, replay) and
 * looks up the user named by the subject in the current application account. A static map of
 * consumed assertion ids is shared by all instances and threads. Every rejection is logged and
 * returns null; only a key store problem throws.
 */
package com.jalvolio.security.sso;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.auth.AuthenticationException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Single sign on with a signed SAML response (SAML 2.0, or 1.1 when LOTS.sso.SAML_VERSION is
 * off) posted in the request parameter LOTS.sso.SAML_ASSERTION_PARAM_NAME. The signature is
 * checked with the certificate sent in the response or the one in the configured key store; the
 * assertion must then pass the configured checks (id, not used before, validity period,
 * recipient), and its subject is the user name.
 */
public class SAMLSSOAdapter implements SSOAdapter
{
    private static final Logger s_log = Logger.getLogger(SAMLSSOAdapter.class.getName());

    /**
     * Which pair of namespaces is used follows the configured SAML version. The assertion
     * namespaces select elements, and the protocol namespaces identify the response root in
     * isRecipientValid.
     */
    private static final String SAML2_ASSERTION_NS = "urn:oasis:names:tc:SAML:2.0:assertion";
    private static final String SAML1_ASSERTION_NS = "urn:oasis:names:tc:SAML:1.0:assertion";
    private static final String SAML2_PROTOCOL_NS = "urn:oasis:names:tc:SAML:2.0:protocol";
    private static final String SAML1_PROTOCOL_NS = "urn:oasis:names:tc:SAML:1.0:protocol";

    // Ids of the assertions already used, with the time until which each stays valid:
    private static final Map<String, Instant> s_consumedAssertions = new LinkedHashMap<String, Instant>();

    /**
     * Returns null rather than throwing for every rejected response, so callers must treat null as
     * a failed sign on. The replay check comes after the time and recipient checks, so an
     * assertion rejected by those is not recorded as used.
     */
    public ApplicationUser authenticateRequest(Map parameterMap) throws AuthenticationException
    {
        String encoded = getParameter(parameterMap, ApplicationProperties.getSAMLAssertionParamName());
        if (StringUtil.isEmptyString(encoded))
        {
            s_log.warn("No SAML response in the request");
            return null;
        }

        Document document;
        try
        {
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet in the posted text.
            document = parse(Base64.getMimeDecoder().decode(encoded.getBytes(StandardCharsets.US_ASCII)));
        }
        catch (Exception e)
        {
            s_log.warn("The SAML response cannot be read", e);
            return null;
        }

        boolean saml2 = ApplicationProperties.isSSOSAMLVersion();
        String assertionNS = saml2 ? SAML2_ASSERTION_NS : SAML1_ASSERTION_NS;
        // Must run before the signature check, because references of the form "#id" resolve
        // through getElementById, which finds only attributes declared as ids.
        markIds(document.getDocumentElement(), saml2 ? "ID" : null);

        if (!isSignatureValid(document))
            return null;

        Element assertion = null;
        NodeList assertions = document.getDocumentElement().getElementsByTagNameNS(assertionNS, "Assertion");
        // The loop stops at the first assertion that isSigned accepts; unsigned assertions before
        // it are skipped.
        for (int i = 0; i < assertions.getLength() && assertion == null; i++)
        {
            if (isSigned((Element) assertions.item(i)))
                assertion = (Element) assertions.item(i);
        }
        if (assertion == null)
        {
            s_log.warn("No SAML assertion in the response");
            return null;
        }
        String assertionId = assertion.getAttribute(saml2 ? "ID" : "AssertionID");
        // When the id check is off an assertion may have no id, and the replay check below is then
        // skipped for it.
        if (ApplicationProperties.shouldValidateForAssertionId() && StringUtil.isEmptyString(assertionId))
        {
            s_log.warn("The SAML assertion has no id");
            return null;
        }

        Element conditions = first(assertion, assertionNS, "Conditions");
        // NotOnOrAfter is read even when the time check is off, because consume uses it as the end
        // of the replay record.
        Instant notOnOrAfter = conditions == null ? null : getInstant(conditions, "NotOnOrAfter");
        if (ApplicationProperties.shouldValidateAgainstSystemTime() && conditions != null)
        {
            Instant now = Instant.now();
            Instant notBefore = getInstant(conditions, "NotBefore");
            // The window includes NotBefore and excludes NotOnOrAfter: with NotOnOrAfter at
            // 12:05:00, a request at exactly 12:05:00 is refused. A missing bound is not checked.
            if ((notBefore != null && now.isBefore(notBefore)) || (notOnOrAfter != null && !now.isBefore(notOnOrAfter)))
            {
                s_log.warn("The SAML assertion " + assertionId + " is not valid now");
                return null;
            }
        }

        if (ApplicationProperties.shouldValidateForRecipientAttributeMatch() && !isRecipientValid(document, assertion, saml2, parameterMap))
            return null;

        if (ApplicationProperties.shouldValidateForConsumedAssertion() && !StringUtil.isEmptyString(assertionId)
            && !consume(assertionId, notOnOrAfter))
        {
            s_log.warn("The SAML assertion " + assertionId + " was used before");
            return null;
        }

        Element nameId = first(assertion, assertionNS, saml2 ? "NameID" : "NameIdentifier");
        if (nameId == null || StringUtil.isEmptyString(nameId.getTextContent()))
        {
            s_log.warn("The SAML assertion " + assertionId + " names no user");
            return null;
        }
        // The NameID text is passed through UserRegistryImpl.getFilteredUserName before the
        // lookup.
        String username = UserRegistryImpl.getFilteredUserName(nameId.getTextContent());
        try
        {
            // The account is the current Application's, so the user must exist in that account.
            return ApplicationUser.findByCustomer(Application.getInstance().getApplicationAccountId(), username);
        }
        catch (RMException e)
        {
            s_log.warn("The SAML user " + username + " is not a user here", e);
            return null;
        }
    }

    /**
     * Servlet-style maps hold String arrays, of which only the first value is used. An empty array
     * gives null, and any other object gives its toString.
     */
    private static String getParameter(Map parameterMap, String name)
    {
        Object value = parameterMap.get(name);
        if (value instanceof String[])
            return ((String[]) value).length == 0 ? null : ((String[]) value)[0];
        return value == null ? null : value.toString();
    }

    private static Document parse(byte[] xml) throws Exception
    {
        // Namespace awareness is needed for every getElementsByTagNameNS lookup in this class.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Any document with a DOCTYPE fails to parse, and entity references are not expanded.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new ByteArrayInputStream(xml));
    }

    /**
     * Declares the id attributes that signature references point at.
     */
    private static void markIds(Element element, String saml2IdName)
    {
        // SAML 2.0 marks "ID", while SAML 1.1 marks both "ResponseID" and "AssertionID". Only
        // attributes without a namespace are considered, on every element of the tree.
        String[] names = saml2IdName != null ? new String[] { saml2IdName } : new String[] { "ResponseID", "AssertionID" };
        for (String name : names)
        {
            if (element.hasAttributeNS(null, name))
                element.setIdAttributeNS(null, name, true);
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
                markIds((Element) children.item(i), saml2IdName);
        }
    }

    /**
     * Every signature in the response must be valid, and there must be one.
     */
    private static boolean isSignatureValid(Document document) throws AuthenticationException
    {
        // The search covers the whole document, so signatures on the response and on nested
        // assertions are all validated, and one bad signature rejects the response.
        NodeList signatures = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() == 0)
        {
            s_log.warn("The SAML response is not signed");
            return false;
        }
        try
        {
            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            for (int i = 0; i < signatures.getLength(); i++)
            {
                Element signature = (Element) signatures.item(i);
                // A key is obtained per signature, so without embedded certificates the key store
                // is read again for each one.
                DOMValidateContext context = new DOMValidateContext(getKey(signature), signature);
                // validate checks both the signature value and the digests of all referenced
                // content.
                if (!factory.unmarshalXMLSignature(context).validate(context))
                {
                    s_log.warn("The signature of the SAML response is not valid");
                    return false;
                }
            }
            return true;
        }
        catch (GeneralSecurityException e)
        {
            s_log.warn("The signature of the SAML response cannot be checked", e);
            return false;
        }
        catch (javax.xml.crypto.MarshalException e)
        {
            s_log.warn("The signature of the SAML response cannot be read", e);
            return false;
        }
        catch (javax.xml.crypto.dsig.XMLSignatureException e)
        {
            s_log.warn("The signature of the SAML response cannot be checked", e);
            return false;
        }
    }

    /**
     * @return the key of the certificate in the signature when certificates are embedded, else
     * of the (first) certificate in the configured key store
     */
    private static PublicKey getKey(Element signature) throws AuthenticationException, GeneralSecurityException
    {
        if (ApplicationProperties.isCertificateEmbeddedWithSAML())
        {
            NodeList certificates = signature.getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate");
            // Only the first X509Certificate inside this signature element is used, and its text
            // is trimmed before decoding.
            if (certificates.getLength() == 0)
                throw new GeneralSecurityException("The signature carries no certificate");
            byte[] der = Base64.getMimeDecoder().decode(certificates.item(0).getTextContent().trim());
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
        }

        String location = ApplicationProperties.getSSOKeystoreLocation();
        String password = ApplicationProperties.getSSOKeystorePassword();
        if (StringUtil.isEmptyString(location))
        {
            // This AuthenticationException is not caught by isSignatureValid, so it leaves
            // authenticateRequest instead of giving null.
            throw new AuthenticationException(Message.SINCE_CERTIFICATE_IS_NOT_EMBEDDED_WITH_SAML_PLEASE_PROVIDE_KEYSTORE_LOCATION_AND_PASSWORD);
        }
        try (InputStream in = new FileInputStream(location))
        {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A null password loads the key store without checking its integrity.
            keyStore.load(in, password == null ? null : password.toCharArray());
            // The key comes from the first alias, in the key store's enumeration order, that has a
            // certificate.
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();)
            {
                Certificate certificate = keyStore.getCertificate(aliases.nextElement());
                if (certificate != null)
                    return certificate.getPublicKey();
            }
            throw new GeneralSecurityException("The key store " + location + " holds no certificate");
        }
        catch (IOException e)
        {
            throw new AuthenticationException(e);
        }
    }

    /**
     * The recipient named in the response (SAML 1.1) or in the subject confirmation (SAML 2.0)
     * must be the server and path the response was posted to.
     */
    private static boolean isRecipientValid(Document document, Element assertion, boolean saml2, Map parameterMap)
    {
        // For SAML 2.0 the Recipient of the first SubjectConfirmationData is used, falling back to
        // the Destination of a protocol Response root. For SAML 1.1 it is the Recipient of a
        // protocol Response root.
        String recipient = null;
        if (saml2)
        {
            Element data = first(assertion, SAML2_ASSERTION_NS, "SubjectConfirmationData");
            if (data != null)
                recipient = data.getAttribute("Recipient");
            Element response = document.getDocumentElement();
            if (StringUtil.isEmptyString(recipient) && SAML2_PROTOCOL_NS.equals(response.getNamespaceURI()))
                recipient = response.getAttribute("Destination");
        }
        else
        {
            Element response = document.getDocumentElement();
            if (SAML1_PROTOCOL_NS.equals(response.getNamespaceURI()))
                recipient = response.getAttribute("Recipient");
        }
        String server = getParameter(parameterMap, "server");
        String uri = getParameter(parameterMap, "uri");
        // The recipient must contain the "server" parameter, ignoring case, and must contain the
        // "uri" parameter exactly when one is given. A missing recipient or server parameter
        // fails.
        if (StringUtil.isEmptyString(recipient) || server == null
            || !recipient.toLowerCase().contains(server.toLowerCase()) || (uri != null && !recipient.contains(uri)))
        {
            s_log.warn("The SAML recipient " + recipient + " is not " + server + uri);
            return false;
        }
        return true;
    }

    /**
     * @return false when the assertion was used before; else keeps it as used until it expires
     */
    private static boolean consume(String assertionId, Instant notOnOrAfter)
    {
        // The map is static and shared by concurrent requests, so every read and write happens
        // under its lock.
        synchronized (s_consumedAssertions)
        {
            Instant now = Instant.now();
            // Expired ids are purged on each call, so the map holds only assertions still inside
            // their validity, and an id is accepted again once its expiry has passed.
            for (Iterator<Instant> i = s_consumedAssertions.values().iterator(); i.hasNext();)
            {
                Instant expiry = i.next();
                if (!now.isBefore(expiry))
                    i.remove();
            }
            if (s_consumedAssertions.containsKey(assertionId))
                return false;
            // An assertion without an end of validity is kept for a day:
            s_consumedAssertions.put(assertionId, notOnOrAfter != null ? notOnOrAfter : now.plus(1, ChronoUnit.DAYS));
            return true;
        }
    }

    /**
     * @return whether the element, or an element around it, is the target of a signature reference
     */
    private static boolean isSigned(Element element)
    {
        // Only Reference elements directly inside a SignedInfo count. An empty URI targets the
        // whole document and "#x" the element with that declared id, while any other URI is
        // ignored. The element counts as signed when the target is the element itself or one of
        // its ancestors, so an assertion inside a signed response qualifies.
        Document document = element.getOwnerDocument();
        NodeList references = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Reference");
        for (int i = 0; i < references.getLength(); i++)
        {
            Element reference = (Element) references.item(i);
            Node parent = reference.getParentNode();
            if (parent == null || !XMLSignature.XMLNS.equals(parent.getNamespaceURI()) || !"SignedInfo".equals(parent.getLocalName()))
                continue;
            String uri = reference.getAttribute("URI");
            Element target = uri.isEmpty() ? document.getDocumentElement()
                : uri.startsWith("#") ? document.getElementById(uri.substring(1)) : null;
            for (Node n = element; n != null && target != null; n = n.getParentNode())
            {
                if (n == target)
                    return true;
            }
        }
        return false;
    }

    /**
     * getElementsByTagNameNS searches all descendants, so this returns the first match in document
     * order at any depth, not only a direct child.
     */
    private static Element first(Element parent, String namespace, String localName)
    {
        NodeList nodes = parent.getElementsByTagNameNS(namespace, localName);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static Instant getInstant(Element element, String attribute)
    {
        String value = element.getAttribute(attribute);
        // Instant.parse accepts only ISO-8601 instant text, so a value in another format throws
        // DateTimeParseException.
        return StringUtil.isEmptyString(value) ? null : Instant.parse(value);
    }
}
