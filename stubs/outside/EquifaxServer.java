/*
 * Replacement for the outside Equifax discovery service (the document/literal SOAP service of
 * namespace "EFXDMWS"), which can't be had here (see OutsideServers for how ./run starts it and the
 * settings that point the program at it). Written from the program's calls
 * (app.mdm.discovery.equifax Search and Details through stubs/.../equifax/generated), it answers at
 * any path ending in /<service> (the program's Equifax URL) from the companies it is given
 * (Companies):
 *   Search:  the companies that meet the criteria (company name, keywords, phone, country code 840
 *            for the United States, street numbers and name, city, state, postal code, founding
 *            years, sales, employees, stock symbol, women owned, industry codes, parent records
 *            only, out of business);
 *   Details: the record of one company, by its Equifax id (a SOAP fault if it has none).
 * The Discovery (match) operation has no caller in the program and is not served. A request must
 * carry the AuthHeader with the user name and password the server is given, if any.
 */
package outside;

import com.jalvolio.app.mdm.discovery.equifax.generated.Address;
import com.jalvolio.app.mdm.discovery.equifax.generated.Annual_Sale;
import com.jalvolio.app.mdm.discovery.equifax.generated.Contact_Info;
import com.jalvolio.app.mdm.discovery.equifax.generated.Detail;
import com.jalvolio.app.mdm.discovery.equifax.generated.DetailsResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.EFXID;
import com.jalvolio.app.mdm.discovery.equifax.generated.NAICS;
import com.jalvolio.app.mdm.discovery.equifax.generated.SIC;
import com.jalvolio.app.mdm.discovery.equifax.generated.SearchResult;
import com.jalvolio.app.mdm.discovery.equifax.generated.Search_Elements;
import com.jalvolio.app.mdm.discovery.equifax.generated.Search_Result;
import com.sun.net.httpserver.HttpServer;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.JavaServiceDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.SOAPHeaderElement;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * start deploys an Operations instance through SoapEndpoint and describes Search and Details as
 * document/literal operations in namespace NS. It registers bean serializers for every generated
 * type reachable through bean properties, and array serializers named "ArrayOf" plus the element
 * type's name. Each operation is bound to the Operations method with its lower-cased name. Both
 * operations check the AuthHeader before anything else. Search keeps only companies that have an
 * equifaxId and pass every criterion, with sales bounds converted from dollars to millions.
 * Details raises a fault when no company has the requested id.
 */
public class EquifaxServer {

    static final String NS = "EFXDMWS";

    private final Companies _companies;
    private final String _username;
    private final String _password;

    /**
     * @param username, password what the AuthHeader of the requests must carry; null: anything
     */
    public EquifaxServer(Companies companies, String username, String password) {
        _companies = companies;
        _username = username;
        _password = password;
    }

    /** Serves the service below the path (e.g. "/webservices/") on the HTTP server. */
    public void start(HttpServer http, String path) throws Exception {
        SoapEndpoint soap = new SoapEndpoint();
        Operations operations = new Operations();
        SOAPService service = soap.deploy("WebServices.asmx", operations);
        TypeMapping mapping = SoapEndpoint.getTypeMapping(service, false);
        JavaServiceDesc description = (JavaServiceDesc) service.getServiceDescription();
        description.setStyle(Style.DOCUMENT);
        description.setUse(Use.LITERAL);
        description.setDefaultNamespace(NS);
        description.setImplClass(Operations.class);
        description.setTypeMapping(mapping);
        description.addOperationDesc(operation("Search", Search_Elements.class, Search_Result.class, "SearchResponse", mapping));
        description.addOperationDesc(operation("Details", EFXID.class, DetailsResult.class, "DetailsResponse", mapping));
        http.createContext(path, soap);
    }

    /** The operation as the client describes it: its request and response elements and types. */
    private static OperationDesc operation(String name, Class<?> request, Class<?> response, String responseElement,
        TypeMapping mapping) throws Exception {
        Set<Class<?>> registered = new HashSet<Class<?>>();
        map(mapping, request, registered);
        map(mapping, response, registered);
        OperationDesc operation = new OperationDesc();
        operation.setName(name);
        operation.setElementQName(new QName(NS, name));
        operation.addParameter(new ParameterDesc(new QName(NS, name), ParameterDesc.IN, new QName(NS, request.getSimpleName()),
            request, false, false));
        operation.setReturnType(new QName(NS, response.getSimpleName()));
        operation.setReturnClass(response);
        operation.setReturnQName(new QName(NS, responseElement));
        operation.setStyle(Style.DOCUMENT);
        operation.setUse(Use.LITERAL);
        operation.setMethod(Operations.class.getMethod(name.toLowerCase(), request));
        return operation;
    }

    /** Maps a bean of the service and the beans and arrays it holds, named as the client names them. */
    private static void map(TypeMapping mapping, Class<?> type, Set<Class<?>> registered) throws Exception {
        if (!type.getName().startsWith(Search_Result.class.getPackage().getName() + ".") && !type.isArray() || !registered.add(type)) {
            return;
        }
        if (type.isArray()) {
            if (type.getComponentType().isPrimitive() || type.getComponentType() == String.class) {
                return;
            }
            QName qname = new QName(NS, "ArrayOf" + type.getComponentType().getSimpleName());
            mapping.register(type, qname, BaseSerializerFactory.createFactory(ArraySerializerFactory.class, type, qname),
                BaseDeserializerFactory.createFactory(ArrayDeserializerFactory.class, type, qname));
            map(mapping, type.getComponentType(), registered);
            return;
        }
        QName qname = new QName(NS, type.getSimpleName());
        mapping.register(type, qname, new BeanSerializerFactory(type, qname), new BeanDeserializerFactory(type, qname));
        for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
            if (property.getPropertyType() != null) {
                map(mapping, property.getPropertyType(), registered);
            }
        }
    }

    /** The operations of the service. */
    public class Operations {

        public Search_Result search(Search_Elements s) throws AxisFault {
            authenticate();
            List<SearchResult> found = new ArrayList<SearchResult>();
            for (JSONObject c : _companies.all()) {
                if (!c.has("equifaxId")
                    || !Companies.contains(c, "name", s.getCompany_Name())
                    || !(Companies.contains(c, "name", s.getKeywords()) || Companies.contains(c, "description", s.getKeywords()))
                    || !Companies.digits(c.optString("phone")).contains(Companies.digits(s.getPhone()))
                    || ("840".equals(s.getCountry_Code()) && !"US".equalsIgnoreCase(c.optString("countryCode")))
                    || !streetNumberWithin(c, Companies.number(s.getStreet_Number_Min()), Companies.number(s.getStreet_Number_Max()))
                    || !Companies.contains(c, "street", s.getStreet_Name())
                    || !Companies.equals(c, "city", s.getCity())
                    || !Companies.equals(c, "state", s.getState_Code())
                    || !c.optString("postalCode").startsWith(s.getPostal_Code() == null ? "" : s.getPostal_Code().trim())
                    || !Companies.within(c, "yearFounded", Companies.number(s.getEstablished_Year_Min()), Companies.number(s.getEstablished_Year_Max()))
                    || !Companies.within(c, "sales", millions(s.getAnnual_Sales_Min()), millions(s.getAnnual_Sales_Max()))
                    || !Companies.within(c, "employees", Companies.number(s.getEmployee_Number_Min()), Companies.number(s.getEmployee_Number_Max()))
                    || !Companies.equals(c, "stockSymbol", s.getStock_Symbol())
                    || ("F".equals(s.getOwnership_Gender()) && !c.optBoolean("womenOwned"))
                    || !industryOf(c, s.getIndustry_Codes())
                    || (s.isParent_Records_Only() && c.has("parentEquifaxId"))
                    || (!s.isInclude_Out_Of_Business() && c.optBoolean("outOfBusiness"))) {
                    continue;
                }
                found.add(new SearchResult(c.getInt("equifaxId"), c.getString("name"), c.optString("street", null),
                    c.optString("city", null), c.optString("state", null), c.optString("postalCode", null),
                    c.optString("countryCode", null)));
            }
            Search_Result result = new Search_Result();
            result.setSearchResult(found.toArray(new SearchResult[found.size()]));
            return result;
        }

        public DetailsResult details(EFXID id) throws AxisFault {
            authenticate();
            JSONObject c = _companies.find("equifaxId", String.valueOf(id.getEFX_ID()));
            if (c == null) {
                throw new AxisFault("No company with Equifax id " + id.getEFX_ID());
            }
            Detail d = new Detail();
            d.setEFX_ID(c.getInt("equifaxId"));
            d.setCompany_Name(c.getString("name"));
            d.setLegal_Name(c.optString("legalName", c.getString("name")));
            d.setOwner_Gender(c.optBoolean("womenOwned") ? "Women Owned" : null);
            d.setPrimary_Business_Description(c.optString("description", null));
            d.setBus_Type(c.optString("legalStatus", null));
            d.setDate_Established(c.has("yearFounded") ? String.valueOf(c.getInt("yearFounded")) : null);
            d.setStock_Exch(c.optString("stockExchange", null));
            d.setStock_Sym(c.optString("stockSymbol", null));
            d.setNum_Employees(c.optInt("employees"));
            d.setWeb_Addr(c.optString("website", null));
            d.setCompany_Phone(c.optString("phone", null));
            d.setCompany_Fax(c.optString("fax", null));
            d.setImm_Parent_AT_Key(c.optLong("parentEquifaxId"));
            d.setAddresses(new Address[] { new Address("legal", c.optString("street", null), c.optString("city", null),
                c.optString("state", null), c.optString("postalCode", null), c.optString("countryCode", null)) });
            JSONArray executives = c.optJSONArray("executives");
            if (executives != null) {
                Contact_Info[] contacts = new Contact_Info[executives.length()];
                for (int i = 0; i < contacts.length; i++) {
                    JSONObject e = executives.getJSONObject(i);
                    contacts[i] = new Contact_Info(e.optString("firstName", null), e.optString("lastName", null),
                        e.optString("title", null), e.optString("phone", null), e.optString("email", null));
                }
                d.setExectives(contacts);
            }
            if (c.has("sales")) {
                d.setAnnual_Sales(new Annual_Sale[] { new Annual_Sale(String.valueOf(c.optInt("fiscalYear")),
                    java.math.BigDecimal.valueOf(c.getDouble("sales") * 1000000).toPlainString()) });
            }
            JSONObject industry = c.optJSONObject("industry");
            if (industry != null && industry.has("naics")) {
                d.setPrimary_NAICS(new NAICS(industry.getInt("naics"), industry.optString("naicsName", null)));
            }
            if (industry != null && industry.has("sic")) {
                d.setPrimary_SIC(new SIC(industry.getInt("sic"), industry.optString("name", null)));
            }
            DetailsResult result = new DetailsResult();
            result.setDetailsResult(d);
            return result;
        }
    }

    /** Checks the user name and password of the request's AuthHeader. */
    private void authenticate() throws AxisFault {
        SOAPHeaderElement header = SoapEndpoint.getRequestHeader(new QName(NS, "AuthHeader"));
        String username = header == null ? null : childText(header, "Username");
        String password = header == null ? null : childText(header, "Password");
        if ((_username != null && !_username.equals(username)) || (_password != null && !_password.equals(password))) {
            throw new AxisFault("The user name or password is not valid");
        }
    }

    private static String childText(SOAPHeaderElement header, String name) {
        for (java.util.Iterator<?> it = header.getChildElements(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof javax.xml.soap.SOAPElement && name.equals(((javax.xml.soap.SOAPElement) child).getElementName().getLocalName())) {
                return ((javax.xml.soap.SOAPElement) child).getValue();
            }
        }
        return null;
    }

    /** Whether the number the company's street address starts with lies within the bounds (null: open). */
    private static boolean streetNumberWithin(JSONObject company, Double min, Double max) {
        String street = company.optString("street").trim();
        int end = 0;
        while (end < street.length() && Character.isDigit(street.charAt(end))) {
            end++;
        }
        return Companies.within(end == 0 ? new JSONObject() : new JSONObject().put("n", Integer.parseInt(street.substring(0, end))), "n", min, max);
    }

    /** Sales bounds are asked for in dollars; the companies hold millions. */
    private static Double millions(String dollars) {
        Double d = Companies.number(dollars);
        return d == null ? null : d / 1000000;
    }

    private static boolean industryOf(JSONObject company, String codes) {
        if (codes == null || codes.trim().length() == 0) {
            return true;
        }
        JSONObject industry = company.optJSONObject("industry");
        for (String code : codes.split(",")) {
            if (industry != null && (code.trim().equals(industry.optString("sic")) || code.trim().equals(industry.optString("naics")))) {
                return true;
            }
        }
        return false;
    }
}
