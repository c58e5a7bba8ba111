/*
 * Replacement for the outside contract-management server, which can't be had here (see
 * OutsideServers for how ./run starts it and which settings point the program at it). Written from
 * the program's calls (app.pm.contract.ContractHelper through its client in stubs/com/dicarta):
 * at <url>/webservices/services/ it answers the SOAP of
 *   ContractServices: search, get, createAuthoredContract, createFiledContract, createQuote;
 *   ContractTemplateServices: search;
 *   TermDefinitionServices: search, get;
 * over the contract templates, term definitions and contracts of its data file and the contracts
 * created through it, which it keeps while it runs. It shows a contract and a template as a web
 * page where the program links to them (its ecm.web.url is <url>/dicarta):
 * /dicarta/servereq?...&contractID=<id>, /dicarta/LoadHeader.do?id=<id> and the template
 * guidelines /dicarta/DialogContainer.do?...&id=<id>; /dicarta/ lists the contracts. Every call
 * must carry the user's shared-secret token made with the secret the server is given (the
 * program's ECM shared secret property; none given: the empty one).
 */
package outside;

import com.dicarta.webservices.AxisServiceStub;
import com.dicarta.webservices.services.contract.ContractCreationFault;
import com.dicarta.webservices.services.contract.ContractResponse;
import com.dicarta.webservices.services.contract.CreateAuthResponse;
import com.dicarta.webservices.services.contract.CreateAuthoredContractRequest;
import com.dicarta.webservices.services.contract.CreateFiledContractRequest;
import com.dicarta.webservices.services.contract.CreateQuoteRequest;
import com.dicarta.webservices.services.contract.GetRequest;
import com.dicarta.webservices.services.contract.GetResponse;
import com.dicarta.webservices.services.contract.SearchData;
import com.dicarta.webservices.services.contract.SearchRequest;
import com.dicarta.webservices.services.contract.SearchResponse;
import com.dicarta.webservices.services.contract.SearchResponseData;
import com.dicarta.webservices.services.contract.SetSubstatus;
import com.dicarta.webservices.services.contract.TermCreateData;
import com.dicarta.webservices.services.contract.TermsCreateData;
import com.dicarta.webservices.types.common.Authentication;
import com.dicarta.webservices.types.common.SharedSecretCredential;
import com.dicarta.webservices.types.domain.AuditInfo;
import com.dicarta.webservices.types.domain.Contract;
import com.dicarta.webservices.types.domain.ContractCategory;
import com.dicarta.webservices.types.domain.ContractDescriptor;
import com.dicarta.webservices.types.domain.ContractPartyData;
import com.dicarta.webservices.types.domain.ContractReference;
import com.dicarta.webservices.types.domain.ContractTemplateDescriptor;
import com.dicarta.webservices.types.domain.ContractTemplateReference;
import com.dicarta.webservices.types.domain.ContractTemplateStatus;
import com.dicarta.webservices.types.domain.ContractType;
import com.dicarta.webservices.types.domain.DateSearchCriteria;
import com.dicarta.webservices.types.domain.ExternalPartiesData;
import com.dicarta.webservices.types.domain.ExternalPartiesInput;
import com.dicarta.webservices.types.domain.ExternalPartyInputData;
import com.dicarta.webservices.types.domain.InternalPartiesData;
import com.dicarta.webservices.types.domain.InternalPartiesInput;
import com.dicarta.webservices.types.domain.InternalPartyInputData;
import com.dicarta.webservices.types.domain.NullDate;
import com.dicarta.webservices.types.domain.NumberSearchCriteria;
import com.dicarta.webservices.types.domain.NumericFormat;
import com.dicarta.webservices.types.domain.PartyType;
import com.dicarta.webservices.types.domain.PrimitiveTermType;
import com.dicarta.webservices.types.domain.StringSearchCriteria;
import com.dicarta.webservices.types.domain.TermDefinition;
import com.dicarta.webservices.types.domain.TermDefinitionDescriptor;
import com.dicarta.webservices.types.domain.TermDefinitionReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.types.Time;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the data file once, in the constructor, into in-memory maps and lists. start then deploys
 * the three operation classes as SOAP services, mapping the request and response types of their
 * public methods, and adds the page handler. Each operation first rebuilds the token from the
 * request's user, host, source, algorithm and date with the server's secret, and compares it with
 * the token given. Searches treat an unset condition as a match. The contract map and the number
 * counter are guarded by the server's own lock, which create and the pages also take. New contract
 * numbers start one above the highest number in the data file, or at 1001 when every number there
 * is lower.
 */
public class ContractManagementServer {

    /** The context root of the web pages, the end of the program's ecm.web.url. */
    public static final String CONTEXT = "/dicarta";

    private static final String DAY = "yyyy-MM-dd";

    /** A contract with what the server keeps beside it. */
    private static final class Kept {
        Contract contract;
        String companyName;
        String masterId;
        TermCreateData[] terms;
    }

    /** A template and the contract origins it is suitable for. */
    private static final class Template {
        ContractTemplateDescriptor descriptor;
        List<String> suitableFor = new ArrayList<String>();
        String guidelines;
    }

    private final Map<String, Kept> _contracts = new LinkedHashMap<String, Kept>();
    private final List<Template> _templates = new ArrayList<Template>();
    private final Map<String, TermDefinitionDescriptor> _termDescriptors = new LinkedHashMap<String, TermDefinitionDescriptor>();
    private final Map<String, TermDefinition> _termDefinitions = new LinkedHashMap<String, TermDefinition>();
    private final HashSet<String> _systemTerms = new HashSet<String>();
    private final String _secret;
    private long _lastNumber = 1000;

    /**
     * @param data the data file (JSON: "templates", "termDefinitions", "contracts"; see
     *        stubs/outside/contracts.json)
     * @param secret the shared secret of the tokens it accepts, null for the empty one
     */
    public ContractManagementServer(File data, String secret) throws IOException, ParseException {
        _secret = secret;
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        JSONArray templates = json.optJSONArray("templates");
        for (int i = 0; templates != null && i < templates.length(); i++) {
            JSONObject t = templates.getJSONObject(i);
            Template template = new Template();
            ContractTemplateDescriptor d = new ContractTemplateDescriptor();
            ContractTemplateReference reference = new ContractTemplateReference();
            reference.setId(t.getString("id"));
            d.setReference(reference);
            d.setName(t.getString("name"));
            d.setTitle(t.optString("title", null));
            d.set_class(t.optString("class", null));
            d.setCategory(ContractCategory.fromString(t.getString("category")));
            d.setRevision(BigInteger.valueOf(t.optLong("revision", 1)));
            d.setStatus(ContractTemplateStatus.fromString(t.optString("status", "Active")));
            d.setModifiedByFirstName(t.optString("modifiedByFirstName", null));
            d.setModifiedByLastName(t.optString("modifiedByLastName", null));
            d.setModifiedOn(day(t.optString("modifiedOn", null)));
            template.descriptor = d;
            JSONArray suitableFor = t.optJSONArray("suitableFor");
            for (int j = 0; suitableFor != null && j < suitableFor.length(); j++) {
                template.suitableFor.add(suitableFor.getString(j));
            }
            template.guidelines = t.optString("guidelines", null);
            _templates.add(template);
        }
        JSONArray terms = json.optJSONArray("termDefinitions");
        for (int i = 0; terms != null && i < terms.length(); i++) {
            JSONObject t = terms.getJSONObject(i);
            TermDefinitionReference reference = new TermDefinitionReference();
            reference.setId(t.getString("id"));
            reference.setName(t.getString("name"));
            TermDefinitionDescriptor d = new TermDefinitionDescriptor();
            d.setReference(reference);
            d.setName(reference.getName());
            d.setLabel(t.optString("label", reference.getName()));
            d.setDataType(PrimitiveTermType.fromString(t.getString("dataType")));
            TermDefinition definition = new TermDefinition();
            definition.setName(reference.getName());
            definition.setDataType(d.getDataType());
            if (t.has("numericFormat")) {
                definition.setNumericFormat(NumericFormat.fromString(t.getString("numericFormat")));
            }
            _termDescriptors.put(reference.getName(), d);
            _termDefinitions.put(reference.getName(), definition);
            if (t.optBoolean("system")) {
                _systemTerms.add(reference.getName());
            }
        }
        JSONArray contracts = json.optJSONArray("contracts");
        for (int i = 0; contracts != null && i < contracts.length(); i++) {
            JSONObject c = contracts.getJSONObject(i);
            Kept kept = new Kept();
            Contract contract = new Contract();
            contract.setId(c.optString("id", UUID.randomUUID().toString()));
            contract.setName(c.getString("name"));
            contract.setTitle(c.optString("title", null));
            contract.set_class(c.optString("class", null));
            contract.setOrigin(ContractType.fromString(c.optString("origin", "FILED")));
            contract.setCategory(ContractCategory.fromString(c.getString("category")));
            contract.setContractNumber(BigInteger.valueOf(c.getLong("number")));
            _lastNumber = Math.max(_lastNumber, c.getLong("number"));
            contract.setContractTotal(c.has("total") ? BigDecimal.valueOf(c.getDouble("total")) : null);
            contract.setCurrency(c.optString("currency", null));
            contract.setStatus(c.optString("status", "Executed"));
            contract.setTemplateId(c.optString("templateId", null));
            contract.setEffectiveStartDate(nullDate(day(c.optString("effectiveStart", null))));
            contract.setEffectiveEndDate(nullDate(day(c.optString("effectiveEnd", null))));
            contract.setAuditInfo(auditInfo());
            kept.contract = contract;
            kept.companyName = c.optString("companyName", null);
            kept.masterId = c.optString("masterId", null);
            _contracts.put(contract.getId(), kept);
        }
    }

    /** Serves the services and pages on the HTTP server. */
    public void start(HttpServer http) {
        SoapEndpoint soap = new SoapEndpoint();
        mapTypes(soap.deploy("ContractServices", new ContractServices()), ContractServices.class);
        mapTypes(soap.deploy("ContractTemplateServices", new ContractTemplateServices()), ContractTemplateServices.class);
        mapTypes(soap.deploy("TermDefinitionServices", new TermDefinitionServices()), TermDefinitionServices.class);
        http.createContext("/webservices/services/", soap);
        http.createContext(CONTEXT + "/", new Pages());
    }

    /** Maps the request and response types of the operations as the client does. */
    private static void mapTypes(SOAPService service, Class<?> operations) {
        HashSet<Class<?>> registered = new HashSet<Class<?>>();
        try {
            for (java.lang.reflect.Method m : operations.getDeclaredMethods()) {
                if (java.lang.reflect.Modifier.isPublic(m.getModifiers())) {
                    AxisServiceStub.register(SoapEndpoint.getTypeMapping(service, true), m.getParameterTypes()[0], registered);
                    AxisServiceStub.register(SoapEndpoint.getTypeMapping(service, true), m.getReturnType(), registered);
                }
            }
        } catch (AxisFault e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- services

    /** The operations of ContractServices. */
    public class ContractServices {

        public SearchResponse search(SearchRequest request) throws AxisFault {
            check(request.getAuthentication());
            SearchData data = request.getRequestData();
            List<ContractDescriptor> found = new ArrayList<ContractDescriptor>();
            synchronized (ContractManagementServer.this) {
                for (Kept kept : _contracts.values()) {
                    Contract c = kept.contract;
                    if (data != null && (!anyOf(data.getContractClass(), c.get_class())
                        || !matches(data.getContractName(), c.getName())
                        || !matches(data.getCompanyName(), kept.companyName)
                        || !matches(data.getMasterId(), kept.masterId)
                        || !matches(data.getContractNumber(), c.getContractNumber()))) {
                        continue;
                    }
                    ContractDescriptor d = new ContractDescriptor();
                    ContractReference reference = new ContractReference();
                    reference.setId(c.getId());
                    d.setReference(reference);
                    d.setContractNumber(c.getContractNumber());
                    d.setName(c.getName());
                    d.setStatus(c.getStatus());
                    d.set_class(c.get_class());
                    d.setEffectiveStartDate(c.getEffectiveStartDate());
                    d.setEffectiveStartTime(c.getEffectiveStartTime());
                    found.add(d);
                }
            }
            SearchResponseData responseData = new SearchResponseData();
            responseData.setContractDescriptor(found.toArray(new ContractDescriptor[found.size()]));
            SearchResponse response = new SearchResponse();
            response.setResponseData(responseData);
            return response;
        }

        public GetResponse get(GetRequest request) throws AxisFault {
            check(request.getAuthentication());
            String id = request.getRequestData() == null ? null : request.getRequestData().getId();
            Kept kept;
            synchronized (ContractManagementServer.this) {
                kept = _contracts.get(id);
            }
            if (kept == null) {
                throw notFound("contract " + id);
            }
            GetResponse response = new GetResponse();
            response.setResponseData(kept.contract);
            return response;
        }

        public CreateAuthResponse createAuthoredContract(CreateAuthoredContractRequest request) throws AxisFault {
            check(request.getAuthentication());
            ContractResponse result = new ContractResponse();
            try {
                result.setId(create("AUTHORED", request.getRequestData()));
                result.setSuccess(true);
            } catch (IllegalArgumentException e) {
                ContractCreationFault fault = new ContractCreationFault();
                fault.setFaultString(e.getMessage());
                result.setFault(fault);
            }
            CreateAuthResponse response = new CreateAuthResponse();
            response.setResponseData(result);
            return response;
        }

        public String createFiledContract(CreateFiledContractRequest request) throws AxisFault {
            check(request.getAuthentication());
            return createOrFault("FILED", request.getRequestData());
        }

        public String createQuote(CreateQuoteRequest request) throws AxisFault {
            check(request.getAuthentication());
            return createOrFault("QUOTE", request.getRequestData());
        }
    }

    /** The operations of ContractTemplateServices. */
    public class ContractTemplateServices {

        public com.dicarta.webservices.services.contracttemplate.SearchResponse search(
            com.dicarta.webservices.services.contracttemplate.SearchRequest request) throws AxisFault {
            check(request.getAuthentication());
            com.dicarta.webservices.services.contracttemplate.SearchData data = request.getRequestData();
            List<ContractTemplateDescriptor> found = new ArrayList<ContractTemplateDescriptor>();
            for (Template t : _templates) {
                ContractTemplateDescriptor d = t.descriptor;
                if (data != null && (!equal(data.getTemplateStatus(), d.getStatus())
                    || !equal(data.getContractCategory(), d.getCategory())
                    || (data.getSuitableFor() != null && !t.suitableFor.contains(data.getSuitableFor().toString()))
                    || !equal(data.getContractClass(), d.get_class())
                    || !matches(data.getName(), d.getName())
                    || !matches(data.getTitle(), d.getTitle())
                    || !contains(data.getKeyword(), d.getName() + " " + d.getTitle() + " " + t.guidelines)
                    || !matches(data.getLastModifiedByFirstName(), d.getModifiedByFirstName())
                    || !matches(data.getLastModifiedByLastName(), d.getModifiedByLastName())
                    || !matches(data.getLastModifiedDate(), d.getModifiedOn()))) {
                    continue;
                }
                found.add(d);
            }
            Collections.sort(found, new Comparator<ContractTemplateDescriptor>() {
                public int compare(ContractTemplateDescriptor a, ContractTemplateDescriptor b) {
                    return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
                }
            });
            if (data != null && data.getSortOrder() != null && "Descending".equals(data.getSortOrder().toString())) {
                Collections.reverse(found);
            }
            com.dicarta.webservices.services.contracttemplate.SearchResponseData responseData =
                new com.dicarta.webservices.services.contracttemplate.SearchResponseData();
            responseData.setContractTemplateDescriptor(found.toArray(new ContractTemplateDescriptor[found.size()]));
            com.dicarta.webservices.services.contracttemplate.SearchResponse response =
                new com.dicarta.webservices.services.contracttemplate.SearchResponse();
            response.setResponseData(responseData);
            return response;
        }
    }

    /** The operations of TermDefinitionServices. */
    public class TermDefinitionServices {

        public com.dicarta.webservices.services.termdefinition.SearchResponse search(
            com.dicarta.webservices.services.termdefinition.SearchRequest request) throws AxisFault {
            check(request.getAuthentication());
            com.dicarta.webservices.services.termdefinition.SearchData data = request.getRequestData();
            List<TermDefinitionDescriptor> found = new ArrayList<TermDefinitionDescriptor>();
            for (TermDefinitionDescriptor d : _termDescriptors.values()) {
                if (data != null && (!matches(data.getName(), d.getName())
                    || !ofType(data, _termDefinitions.get(d.getName()))
                    || (Boolean.TRUE.equals(data.getExcludeSystemDefined()) && _systemTerms.contains(d.getName())))) {
                    continue;
                }
                found.add(d);
            }
            com.dicarta.webservices.services.termdefinition.SearchResponseData responseData =
                new com.dicarta.webservices.services.termdefinition.SearchResponseData();
            responseData.setTermDefinitionDescriptor(found.toArray(new TermDefinitionDescriptor[found.size()]));
            com.dicarta.webservices.services.termdefinition.SearchResponse response =
                new com.dicarta.webservices.services.termdefinition.SearchResponse();
            response.setResponseData(responseData);
            return response;
        }

        public com.dicarta.webservices.services.termdefinition.GetResponse get(
            com.dicarta.webservices.services.termdefinition.GetRequest request) throws AxisFault {
            check(request.getAuthentication());
            TermDefinitionReference reference = request.getRequestData();
            TermDefinition definition = null;
            for (TermDefinitionDescriptor d : _termDescriptors.values()) {
                if (reference != null && (d.getName().equals(reference.getName())
                    || d.getReference().getId().equals(reference.getId()))) {
                    definition = _termDefinitions.get(d.getName());
                }
            }
            if (definition == null) {
                throw notFound("term definition " + (reference == null ? null : reference.getName()));
            }
            com.dicarta.webservices.services.termdefinition.GetResponse response =
                new com.dicarta.webservices.services.termdefinition.GetResponse();
            response.setResponseData(definition);
            return response;
        }
    }

    // ---------------------------------------------------------------- the work

    /**
     * Checks that the shared-secret token of the request proves its user with the server's secret.
     */
    private void check(Authentication authentication) throws AxisFault {
        SharedSecretCredential given = (authentication == null || authentication.getCredential() == null) ? null
            : authentication.getCredential().getSharedSecret();
        if (given == null || given.getToken() == null || given.getDate() == null) {
            throw new AxisFault("Authentication failed: no shared-secret credential");
        }
        com.dicarta.infra.auth.SharedSecretCredential expected = new com.dicarta.infra.auth.SharedSecretCredential();
        expected.setUser(authentication.getUser());
        expected.setHost(given.getHost());
        expected.setSource(given.getSource());
        if (given.getAlgorithm() != null) {
            expected.setDigestAlgorithm(given.getAlgorithm());
        }
        try {
            expected.setCredDate(new SimpleDateFormat(com.dicarta.infra.auth.SharedSecretCredential.SHARED_SECRET_DATE_FORMAT).parse(given.getDate()));
            if (!com.dicarta.infra.auth.SharedSecretCredential.GenerateToken(expected, _secret == null ? "" : _secret).equals(given.getToken())) {
                throw new AxisFault("Authentication failed for user " + authentication.getUser());
            }
        } catch (ParseException e) {
            throw new AxisFault("Authentication failed: bad date " + given.getDate());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AxisFault("Authentication failed: " + e.getMessage());
        }
    }

    private static AxisFault notFound(String what) {
        return new AxisFault(new QName(AxisServiceStub.typeOf(com.dicarta.webservices.faults.ObjectNotFoundFault.class).getNamespaceURI(), "ObjectNotFoundFault"),
            "No such " + what, null, null);
    }

    private String createOrFault(String origin, Object data) throws AxisFault {
        try {
            return create(origin, data);
        } catch (IllegalArgumentException e) {
            throw new AxisFault(e.getMessage());
        }
    }

    /**
     * Makes and keeps a contract of the origin from the data of a create request (the same
     * properties in the three kinds).
     *
     * @return its id
     * @throws IllegalArgumentException when the data lacks what a contract needs
     */
    private synchronized String create(String origin, Object data) {
        String name = (String) property(data, "name");
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("A contract needs a name");
        }
        ContractTemplateReference templateReference = (ContractTemplateReference) property(data, "templateReference");
        String templateId = templateReference == null ? null : templateReference.getId();
        Template template = null;
        for (Template t : _templates) {
            if (t.descriptor.getReference().getId().equals(templateId)) {
                template = t;
            }
        }
        if ("AUTHORED".equals(origin) && template == null) {
            throw new IllegalArgumentException("An authored contract needs a template; there is none with id " + templateId);
        }
        ContractCategory category = (ContractCategory) property(data, "category");
        Contract contract = new Contract();
        contract.setId(UUID.randomUUID().toString());
        contract.setName(name);
        contract.setTitle((String) property(data, "title"));
        contract.setOrigin(ContractType.fromString(origin));
        contract.setCategory(category != null ? category : template == null ? null : template.descriptor.getCategory());
        contract.set_class(template == null ? null : template.descriptor.get_class());
        contract.setTemplateId(templateId);
        contract.setContractNumber(BigInteger.valueOf(++_lastNumber));
        contract.setCurrency((String) property(data, "currency"));
        contract.setStatus("FILED".equals(origin) ? "Executed" : "Draft");
        SetSubstatus substatus = (SetSubstatus) property(data, "substatus");
        contract.setSubstatus(substatus == null ? null : substatus.getSubstatus());
        contract.setOwningOrganizationVsmUuid((String) property(data, "owningOrganizationVsmUuid"));
        contract.setEffectiveStartDate(nullDate((Date) property(data, "effectiveStartDate")));
        contract.setEffectiveStartTime((Time) property(data, "effectiveStartTime"));
        contract.setEffectiveEndDate(nullDate((Date) property(data, "effectiveEndDate")));
        contract.setEffectiveEndTime((Time) property(data, "effectiveEndTime"));
        contract.setExecutionDate(nullDate((Date) property(data, "executionDate")));
        contract.setExecutionTime((Time) property(data, "executionTime"));
        contract.setAuditInfo(auditInfo());

        InternalPartiesInput internal = (InternalPartiesInput) property(data, "internalParties");
        if (internal != null && internal.getInternalParty() != null) {
            List<ContractPartyData> parties = new ArrayList<ContractPartyData>();
            for (InternalPartyInputData in : internal.getInternalParty()) {
                ContractPartyData party = new ContractPartyData();
                party.setRole(in.getRole());
                party.setPartyType(PartyType.Organization);
                party.setPartyVsmUuid(in.getInternalPartyVsmUuid());
                party.setPrimaryContactVsmUuid(in.getPrimaryContactVsmUuid());
                parties.add(party);
            }
            InternalPartiesData internalData = new InternalPartiesData();
            internalData.setInternalPartiesData(parties.toArray(new ContractPartyData[parties.size()]));
            contract.setInternalParties(internalData);
        }
        ExternalPartiesInput external = (ExternalPartiesInput) property(data, "externalParties");
        if (external != null && external.getExternalParty() != null) {
            List<ContractPartyData> parties = new ArrayList<ContractPartyData>();
            for (ExternalPartyInputData in : external.getExternalParty()) {
                ContractPartyData party = new ContractPartyData();
                party.setRole(in.getRole());
                party.setPartyType(in.getPartyType());
                party.setPartyUniqueId(in.getExternalPartyUniqueId());
                party.setPrimaryContactVsmUuid(in.getPrimaryContactVsmUuid());
                parties.add(party);
            }
            ExternalPartiesData externalData = new ExternalPartiesData();
            externalData.setExternalPartiesData(parties.toArray(new ContractPartyData[parties.size()]));
            contract.setExternalParties(externalData);
        }
        Kept kept = new Kept();
        kept.contract = contract;
        TermsCreateData terms = (TermsCreateData) property(data, "terms");
        kept.terms = terms == null ? null : terms.getTerm();
        _contracts.put(contract.getId(), kept);
        return contract.getId();
    }

    /** A property of a bean, by its name. */
    private static Object property(Object bean, String name) {
        try {
            return new PropertyDescriptor(name, bean.getClass()).getReadMethod().invoke(bean);
        } catch (Exception e) {
            throw new IllegalStateException("No property " + name + " in " + bean.getClass().getName(), e);
        }
    }

    private static AuditInfo auditInfo() {
        AuditInfo info = new AuditInfo();
        info.setCreatedOn(Calendar.getInstance());
        info.setModifiedOn(Calendar.getInstance());
        return info;
    }

    private static NullDate nullDate(Date date) {
        if (date == null) {
            return null;
        }
        NullDate nullDate = new NullDate();
        nullDate.setEndDate(date);
        return nullDate;
    }

    private static Date day(String text) throws ParseException {
        return text == null ? null : new SimpleDateFormat(DAY).parse(text);
    }

    // ---------------------------------------------------------------- search conditions

    private static boolean anyOf(String[] values, String value) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (String v : values) {
            if (v == null || v.length() == 0 || v.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a condition that is set (not null nor empty) holds the value's text. */
    private static boolean equal(Object condition, Object value) {
        return condition == null || condition.toString().length() == 0
            || String.valueOf(condition).equalsIgnoreCase(String.valueOf(value));
    }

    private static boolean contains(String keyword, String text) {
        return keyword == null || keyword.trim().length() == 0
            || text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    /** Text conditions: Equals, Starts_With, Contains, Ends_With, ignoring case. */
    private static boolean matches(StringSearchCriteria criteria, String value) {
        if (criteria == null || criteria.getValue() == null) {
            return true;
        }
        if (value == null) {
            return false;
        }
        String v = value.toLowerCase();
        String c = criteria.getValue().toLowerCase();
        String op = criteria.getOperation() == null ? "Equals" : criteria.getOperation().toString();
        if ("Starts_With".equals(op)) {
            return v.startsWith(c);
        } else if ("Contains".equals(op)) {
            return v.contains(c);
        } else if ("Ends_With".equals(op)) {
            return v.endsWith(c);
        }
        return v.equals(c);
    }

    /** Number conditions: Equals, Not_Equal, Below, At_Or_Below, Above, At_Or_Above. */
    private static boolean matches(NumberSearchCriteria criteria, BigInteger value) {
        if (criteria == null || criteria.getValue1() == null) {
            return true;
        }
        int cmp = new BigDecimal(value).compareTo(criteria.getValue1());
        String op = String.valueOf(criteria.getOperation());
        if ("Not_Equal".equals(op)) {
            return cmp != 0;
        } else if ("Below".equals(op)) {
            return cmp < 0;
        } else if ("At_Or_Below".equals(op)) {
            return cmp <= 0;
        } else if ("Above".equals(op)) {
            return cmp > 0;
        } else if ("At_Or_Above".equals(op)) {
            return cmp >= 0;
        }
        return cmp == 0;
    }

    /** Date conditions: Before, After, On_Or_Before, On_Or_After, Equals (the day), Between. */
    private static boolean matches(DateSearchCriteria criteria, Date value) {
        if (criteria == null || criteria.getValue1() == null) {
            return true;
        }
        if (value == null) {
            return false;
        }
        long v = value.getTime();
        long v1 = criteria.getValue1().getTimeInMillis();
        String op = String.valueOf(criteria.getOperation());
        if ("Before".equals(op)) {
            return v < v1;
        } else if ("After".equals(op)) {
            return v > v1;
        } else if ("On_Or_Before".equals(op)) {
            return v <= v1;
        } else if ("On_Or_After".equals(op)) {
            return v >= v1;
        } else if ("Between".equals(op)) {
            return v >= v1 && (criteria.getValue2() == null || v <= criteria.getValue2().getTimeInMillis());
        }
        SimpleDateFormat day = new SimpleDateFormat(DAY);
        return day.format(value).equals(day.format(criteria.getValue1().getTime()));
    }

    /** The type conditions of a term search: the term is of one of the types asked for, or none is. */
    private static boolean ofType(com.dicarta.webservices.services.termdefinition.SearchData data, TermDefinition term) {
        boolean text = Boolean.TRUE.equals(data.getTextType());
        boolean date = Boolean.TRUE.equals(data.getDateType());
        boolean numeric = Boolean.TRUE.equals(data.getNumericType());
        boolean currency = Boolean.TRUE.equals(data.getCurrencyType());
        boolean percent = Boolean.TRUE.equals(data.getPercentType());
        if (!(text || date || numeric || currency || percent)) {
            return true;
        }
        String type = String.valueOf(term.getDataType());
        String format = String.valueOf(term.getNumericFormat());
        return (text && "String".equals(type)) || (date && "Date".equals(type))
            || ("Decimal".equals(type) && ((currency && "Currency".equals(format)) || (percent && "Percent".equals(format))
                || (numeric && !"Currency".equals(format) && !"Percent".equals(format))));
    }

    // ---------------------------------------------------------------- web pages

    /** The contract and template pages, and the list of contracts. */
    private class Pages implements HttpHandler {

        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = new LinkedHashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Contract management</title></head><body>");
            int status = 200;
            synchronized (ContractManagementServer.this) {
                if (path.endsWith("/servereq") && query.containsKey("contractID")) {
                    Kept kept = _contracts.get(query.get("contractID"));
                    if (kept == null) {
                        status = 404;
                        html.append("<p>No contract ").append(escape(query.get("contractID"))).append("</p>");
                    } else {
                        contractPage(html, kept);
                    }
                } else if (path.endsWith(".do") && query.containsKey("id")) {
                    Template template = null;
                    for (Template t : _templates) {
                        if (t.descriptor.getReference().getId().equals(query.get("id"))) {
                            template = t;
                        }
                    }
                    if (template == null) {
                        status = 404;
                        html.append("<p>No template ").append(escape(query.get("id"))).append("</p>");
                    } else {
                        templatePage(html, template);
                    }
                } else {
                    html.append("<h1>Contracts</h1><table border=\"1\"><tr><th>Number</th><th>Name</th><th>Status</th></tr>");
                    for (Kept kept : _contracts.values()) {
                        html.append("<tr><td>").append(kept.contract.getContractNumber()).append("</td><td><a href=\"")
                            .append(CONTEXT).append("/servereq?hname=cs_load_cs&summary=true&contractID=").append(kept.contract.getId())
                            .append("\">").append(escape(kept.contract.getName())).append("</a></td><td>")
                            .append(escape(kept.contract.getStatus())).append("</td></tr>");
                    }
                    html.append("</table>");
                }
            }
            html.append("</body></html>");
            OutsideServers.answer(exchange, status, "text/html; charset=UTF-8", html.toString());
        }

        private void contractPage(StringBuilder html, Kept kept) {
            Contract c = kept.contract;
            html.append("<h1>").append(escape(c.getName())).append("</h1><table border=\"1\">");
            row(html, "Contract number", c.getContractNumber());
            row(html, "Title", c.getTitle());
            row(html, "Contract class", c.get_class());
            row(html, "Category", c.getCategory());
            row(html, "Origin", c.getOrigin());
            row(html, "Status", c.getStatus());
            row(html, "Sub-status", c.getSubstatus());
            row(html, "Template", c.getTemplateId());
            row(html, "Currency", c.getCurrency());
            row(html, "Contract total", c.getContractTotal());
            row(html, "Effective start", c.getEffectiveStartDate() == null ? null : c.getEffectiveStartDate().getEndDate());
            row(html, "Effective end", c.getEffectiveEndDate() == null ? null : c.getEffectiveEndDate().getEndDate());
            row(html, "Execution", c.getExecutionDate() == null ? null : c.getExecutionDate().getEndDate());
            row(html, "Owning organization", c.getOwningOrganizationVsmUuid());
            row(html, "Company", kept.companyName);
            if (c.getExternalParties() != null) {
                for (ContractPartyData p : c.getExternalParties().getExternalPartiesData()) {
                    row(html, "External party (" + p.getRole() + ")", p.getPartyType() + " " + p.getPartyUniqueId());
                }
            }
            if (c.getInternalParties() != null) {
                for (ContractPartyData p : c.getInternalParties().getInternalPartiesData()) {
                    row(html, "Internal party (" + p.getRole() + ")", p.getPartyVsmUuid());
                }
            }
            for (TermCreateData term : kept.terms == null ? new TermCreateData[0] : kept.terms) {
                Object value = term.getValue() == null ? null : term.getValue().getStringValue() != null ? term.getValue().getStringValue()
                    : term.getValue().getNumberValue() != null ? term.getValue().getNumberValue()
                    : term.getValue().getDateValue() == null || term.getValue().getDateValue().getDate() == null ? null
                    : term.getValue().getDateValue().getDate().getValue();
                row(html, "Term " + term.getLabel(), value);
            }
            row(html, "Id", c.getId());
            html.append("</table>");
        }

        private void templatePage(StringBuilder html, Template t) {
            ContractTemplateDescriptor d = t.descriptor;
            html.append("<h1>").append(escape(d.getName())).append("</h1><table border=\"1\">");
            row(html, "Title", d.getTitle());
            row(html, "Class", d.get_class());
            row(html, "Category", d.getCategory());
            row(html, "Revision", d.getRevision());
            row(html, "Status", d.getStatus());
            row(html, "Suitable for", t.suitableFor);
            row(html, "Guidelines", t.guidelines);
            html.append("</table>");
        }

        private void row(StringBuilder html, String label, Object value) {
            html.append("<tr><th align=\"left\">").append(escape(label)).append("</th><td>")
                .append(value == null ? "" : escape(String.valueOf(value))).append("</td></tr>");
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
