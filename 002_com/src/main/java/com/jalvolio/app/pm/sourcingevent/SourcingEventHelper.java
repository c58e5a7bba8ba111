/*
 * Queries a remote sourcing search service over HTTP, turns its JSON rows into persisted
 * SourcingEvent records and builds links into that service. formatURL assembles the search URL
 * from name and code criteria, and sortSourcingEvents adds sort parameters to it. Both search
 * entry points go through executeCall, which parses the response and passes each row to
 * createOrUpdateSourcingEvent, so every returned event is committed to the database. A connection
 * failure is reported as a null list and other failures as RMException. One shared instance is
 * reached through getInstance.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.HttpUtil;
import com.jalvolio.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourcingEventHelper {
    /**
     * Created eagerly; the class has no instance fields, so all callers share this instance.
     */
    private static SourcingEventHelper  _instance    = new SourcingEventHelper();
    static Logger s_logger = Logger.getLogger(SourcingEventHelper.class.getName());
    
    /**
     * Names a system property whose value, when set, replaces GatewayProperties.ESP_WEB_URL as the
     * search base in formatURL.
     */
    private static final String ESP_BACKEND_URL = "com.ibm.esp.backend.url";
    
    /**
     * For example, name "a" with code "b" builds base/rest/rfx/search.json?name=[a],code=[b], and
     * with only a code the code part takes the question mark instead. Each value returned by
     * StringUtil.parseParameters is then wrapped in percent signs, URL-encoded as UTF-8 and put in
     * place of its bracketed text. The rows count from the table page size preference is appended
     * last.
     */
    private String formatURL(String nameCriteria, String codeCriteria){
        String espWebUrl = GatewayProperties.ESP_WEB_URL;
        String url = System.getProperty(ESP_BACKEND_URL, espWebUrl) + "/rest/rfx/search.json";
        
        if(nameCriteria!= null){
          url = url + "?name=[" + nameCriteria + "]";
        }
        if(codeCriteria!= null){
            String urlParam = "code=[" + codeCriteria + "]";
            // When a name was added first, the code follows it with a comma inside the same query
            // parameter.
            if (url.indexOf("?") < 0) {
                url = url + "?" + urlParam;
            } else {
                url = url + "," + urlParam;
            }
          }
        
        for (String param : StringUtil.parseParameters(url)) {
            try{
                String stringValue = URLEncoder.encode("%" + param.toString() + "%", "UTF-8"); // e.g. change [12 agosto] to %12+agosto%
                url = StringUtil.replace(url,  "[" + param + "]", stringValue);
            } catch (UnsupportedEncodingException e){
                s_logger.error(e);
            }
        }
        url +="&rows=" + BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt();
        return url;
    }
    
    /**
     * Repeats the search with the same criteria and adds sidx as the column name and sord as the
     * order; SourcingEventTable passes ASC or DESC.
     */
    public DefaultObjectList<SourcingEvent> sortSourcingEvents(String sortColumn,String sortOrder,String nameCriteria, String codeCriteria) throws RMException{
        String url = formatURL(nameCriteria,codeCriteria);
        url+="&sidx="+sortColumn+"&sord="+sortOrder;
        return executeCall(url);
    }
    
    
   /**
    * Fetches the URL and rejects an empty body or a success flag that is not true. It then maps
    * each element of the rows array to a committed SourcingEvent, in response order.
    */
   private DefaultObjectList<SourcingEvent> executeCall(String _url)throws RMException{
       DefaultObjectList<SourcingEvent> sourcingEvents = new DefaultObjectList<SourcingEvent>();
     
        try{
            if(s_logger.isDebugEnabled()){
                  s_logger.debug("executeCall, Sourcing events search service url=" + _url);
            }
            
            HashMap<String, Object> resultsMap = HttpUtil.getResponseDetails(_url);
            // getResponseDetails returns a map, and its responseString and responseCode entries
            // are read here; the code is used only in log text.
            String results = (String)resultsMap.get("responseString");
            Object responseCode = resultsMap.get("responseCode");
             
            if(s_logger.isDebugEnabled()){
                  s_logger.debug("executeCall, Sourcing events search results=" + results);
              }
  
            //code for check if we got and empty response from Sourcing services
            if (results.isEmpty()){
                s_logger.error("Received empty response from Sourcing services. HTTP status code: " + responseCode);
                throw new RMException(MessagePGM.RECEIVED_EMPTY_RESPONSE_FROM_SOURCING_SERVICES);
            }
            
            JSONObject srcEventsJSON = new JSONObject(results);
            // A missing success key makes get throw, and a non-Boolean value fails the cast; both
            // cases land in the catch below as general failures.
            Boolean requestStatus = (Boolean) srcEventsJSON.get( "success" );
            
            if (!requestStatus){
                s_logger.error("Sourcing search services failed. HTTP status code is: " + responseCode + ". Response from the service: " + results );
                throw new RMException(MessagePGM.SOURCING_SEARCH_SERVICES_FAILED);
            }
            
            JSONArray srcEvents = srcEventsJSON.getJSONArray("rows");
            for (int i = 0; i < srcEvents.length(); i++) {
                JSONObject anEvent  = (JSONObject) srcEvents.get(i);
                // Each row is committed as soon as it is read, before later rows are parsed.
                SourcingEvent srcEvent = createOrUpdateSourcingEvent(anEvent);
                sourcingEvents.add(srcEvent);
            }
          
        }catch (Throwable t){
            // This catch also receives the RMExceptions thrown above for empty or unsuccessful
            // responses and wraps them in a new RMException.
            s_logger.error("An exception was received while calling Sourcing services. " + t);
            // Null signals that the service is down; callers check for it before looking at size.
            // A Throwable with no message is treated as a general failure.
            if (t.getMessage() == null || !t.getMessage().contains("java.net.ConnectException")){
                throw new RMException(t);
            } else {
                // Reached only when the message text contains java.net.ConnectException.
                sourcingEvents = null;
            }
        } 
        return sourcingEvents;
    }

    /**
     * Plain search without sort parameters, used by SourcingEventDialog.doSearch.
     */
    public DefaultObjectList<SourcingEvent> getSourcingEvents(String nameParam, String codeParam) throws RMException{
        String url = formatURL(nameParam,codeParam);
        return executeCall(url);
    }
    
   
    /**
     * Matches the row's id against SOURCING_ID. With no match, a new instance is created with that
     * id; otherwise the first match is reused. A row without an id makes getString throw, and
     * executeCall turns that into an RMException.
     */
    private SourcingEvent createOrUpdateSourcingEvent(JSONObject anEvent) throws PersistenceException {
        
        //First check is it new record or to update the existing?
        //if in db against this sourcing id we have already a sourcing event then this is going to update that sourcingEvent
        //else it will create a new instance 
        ObjectList<SourcingEvent> srcEvent= SourcingEvent.select().where(SourcingEvent.SOURCING_ID.isEqualTo(anEvent.getString("id"))).execute();
       
        SourcingEvent sourcingEvent=null;
        if(srcEvent.size()==0){       
            sourcingEvent = SourcingEvent.DEFINITION.newInstance();  
            sourcingEvent.setSourcingId(anEvent.getString("id"));
        }else{          
            sourcingEvent = srcEvent.get(0);
        }
        //copy the values received from the service into the sourcing event
        sourcingEvent.setName(getEventPropertyStringValue(anEvent, "name"));
        sourcingEvent.setBusinessUnitName(getEventPropertyStringValue(anEvent, "businessUnitName"));
        sourcingEvent.setStatus(getEventPropertyStringValue(anEvent, "eventStatus"));
        sourcingEvent.setCode(getEventPropertyStringValue(anEvent, "code"));
        if(anEvent.has("eventType")){
            // String.valueOf accepts a numeric or textual type; when the key is absent, the stored
            // type is left unchanged.
            sourcingEvent.setEventType(String.valueOf(anEvent.get("eventType")));
        }
        // The creator is set to the current application user on every search, including for
        // records that already exist.
        sourcingEvent.setCreatedBy((ApplicationUser)ApplicationUser.getInstance());
        // Committed here, so even a plain search writes to the database.
        sourcingEvent.commit();    
        return sourcingEvent;
    }
    
    /**
     * Returns "" for a missing key so that the setters never get null because a field is absent.
     */
    private String getEventPropertyStringValue (JSONObject anEvent, String key) {
        if (anEvent.has(key)) {
            return  anEvent.getString(key) ;
        } else {
           return "";
        }
    }
    
   
    public static SourcingEventHelper getInstance() {
        return _instance;
    }


    @SuppressWarnings("unchecked")
    public String getSourcingEventId(String sourcingEventCode){
        String sourcingEventId = null;
        ObjectList<SourcingEvent> srcEvent = SourcingEvent.select().where(SourcingEvent.CODE.isEqualTo(sourcingEventCode)).execute();
        if(srcEvent.size() > 0){
            sourcingEventId = srcEvent.get(0).getSourcingId();
        }
        return sourcingEventId;
    }
    
    public String getSourcingEventUrl(String sourcingEventId){
        // Builds the view link from GatewayProperties.ESP_WEB_URL alone, without the system
        // property override that formatURL uses. For example, id 42 gives
        // base/rest/nav/rfx/42/view.
        String eventUrl = GatewayProperties.ESP_WEB_URL + "/rest/nav/rfx/" + sourcingEventId + "/view"; 
        if(s_logger.isDebugEnabled()){
            s_logger.debug("getSourcingEventUrl : " + eventUrl);
        }
       return eventUrl;
    }
    
    public String getSourcingEventSummaryUrl(String sourcingEventId){
        // Same pattern as the view link, but it ends in /summary?isPopup=true.
        String summaryUrl = GatewayProperties.ESP_WEB_URL + "/rest/nav/rfx/" + sourcingEventId + "/summary?isPopup=true"; 
        if(s_logger.isDebugEnabled()){
            s_logger.debug("getSourcingEventSummaryUrl : " + summaryUrl);
        }
       return summaryUrl;
    }
}
