/*
 * Exposes deployed web-service operations over plain HTTP. service() answers any verb other than
 * GET or POST with 405, and both doGet and doPost route into processRequest. processRequest reads
 * the "service" and "operation" parameters, finds the matching deployed service description,
 * creates its implementation class, and locates both a declared method and an operation
 * description by name. It then hands the request parameters, plus the raw body under "requestXml",
 * to WebServiceManager. Results and failures are both written as text/xml by filling a configured
 * template in processResponse, which can also insert the current time.
 */
package com.jalvolio.service;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.description.JavaServiceDesc;
import org.apache.axis.description.OperationDesc;

public class RESTServlet extends HttpServlet{
	private static final Logger s_log = Logger.getLogger(RESTServlet.class.getName());

	/**
	 * Lowercase HTTP verbs let through by service(); filled once by the static block and only read
	 * afterwards.
	 */
	private static final List<String> s_allowedMethods = new ArrayList<String>();
	
	static
	{
		s_allowedMethods.add("get");
		s_allowedMethods.add("post");
	}
	
	/**
	 * Override supported methods
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		// Lowercasing makes the check case-insensitive, so "GET" and "get" both pass, while PUT or
		// DELETE get 405 before HttpServlet dispatches anything.
		if (!s_allowedMethods.contains(request.getMethod().toLowerCase()))
		{
			s_log.error("Rejecting attempt to invoke servlet using method '" + request.getMethod() + "'");
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			return;
		}
		super.service(request, response);
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	java.io.IOException {
	    processRequest(request, response);
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	java.io.IOException {
	    processRequest(request, response);
	}
	
	private void processRequest(HttpServletRequest request, HttpServletResponse response)
	throws IOException
	{
		if (s_log.isDebugEnabled())
			s_log.debug("in processRequest: " + request.getParameterMap());
		
		// Service
		String serviceName = request.getParameter("service");
		if (serviceName == null)
		{
			sendError(response, "service parameter not specified!");
			return;
		}

		// Operation
		String operationName = request.getParameter("operation");
		if (operationName == null)
		{
			sendError(response, "operation parameter not specified!");
			return;			
		}

		// Locate service
		JavaServiceDesc svcDesc = null;
		long t0 = System.currentTimeMillis();
		// Linear scan comparing names exactly and case-sensitively; the first deployed service
		// with that name wins.
		Iterator<JavaServiceDesc> iter = WebServiceServlet.getServer().getConfig().getDeployedServices();
		while (iter.hasNext())
		{
			JavaServiceDesc svc = iter.next();
			if (svc.getName().equals(serviceName))
			{
				svcDesc = svc;
				break;
			}
		}		
		if (svcDesc == null)
		{
			serviceName = URLEncoder.encode(serviceName, "UTF-8");
			sendError(response, "Unable to locate service '" + serviceName + "'!");
			return;
		}
		long t1 = System.currentTimeMillis();
		if (s_log.isDebugEnabled())
			s_log.debug("It took " + (t1 - t0) + "ms to locate the service");
		try
		{
			// Get Service instance
			@SuppressWarnings("rawtypes")
			AbstractWebService serviceInstance = (AbstractWebService) svcDesc.getImplClass().newInstance();
			
			// Get Method for operation
			Method m = null;
			// Only methods declared on the implementation class itself are searched, not inherited
			// ones; with overloads, whichever getDeclaredMethods lists first is taken, and that
			// order is unspecified.
			for (Method method: serviceInstance.getClass().getDeclaredMethods())
			{
				if (method.getName().equals(operationName))
				{
					m = method;
					break;
				}				
			}			
			if (m == null)
			{
				// URL-encoded as the unknown service name above, so markup in the parameter is not
				// written back as-is.
				throw new Exception(URLEncoder.encode(operationName, "UTF-8") + " is not a valid operation in "
						+ svcDesc.getImplClass() + "!");
			}
			
			// Operation description
			OperationDesc operDesc = svcDesc.getOperationByName(operationName);
			// The name must match both a Java method and an Axis operation description; either one
			// missing ends as an XML error through the catch.
			if (operDesc == null)
			{
				throw new Exception(operationName + " is not a valid operation in " + svcDesc + "!");
			}
			
			// Parameters
			@SuppressWarnings("unchecked")
			Map<String, String[]> parameterValues = request.getParameterMap();
			Map<String, Object> newParamValuesMap = new HashMap<String, Object>();
			// Values stay String arrays as given by the request; the copy is mutable, so
			// requestXml can be added without touching the request's own map.
			newParamValuesMap.putAll(parameterValues);
			
			// Parameters were read above, and for form-encoded POSTs the container consumes the
			// body while parsing them, so in that case requestXml is usually empty.
			InputStream input=request.getInputStream();
            InputStreamReader inputReader=new InputStreamReader(input);
            BufferedReader bufferReader=new BufferedReader(inputReader);
            StringBuffer buffer=new StringBuffer();
            String line="";
           // Each line is re-terminated with "\n", so CRLF endings become LF and a body without a
           // final newline gains one; an empty body yields "".
           while((line=bufferReader.readLine())!=null){
                buffer.append(line).append("\n");
            }
            newParamValuesMap.put("requestXml", buffer.toString());
			
			inputReader.close();
			bufferReader.close();
			input.close();
			
			// Invoke operation
			String info = WebServiceManager.getInstance().invokeService(operDesc,
					serviceInstance,
					m,
					newParamValuesMap);
			sendResponse(response, info);
			return;
		}
		catch (Throwable t)
		{
			s_log.error(t);
			sendError(response, getMessage(t));
		}
	}

	/**
	 * Walks the cause chain and returns the first non-blank trimmed message, or the class name of
	 * the deepest throwable if none has one; e.g. a wrapper with a null message around
	 * IOException(" disk full ") yields "disk full".
	 */
	private static String getMessage(Throwable t)
	{
		if (t.getMessage() != null && t.getMessage().trim().length() > 0)
			return t.getMessage().trim();
		if (t.getCause() != null)
			return getMessage(t.getCause());
		return t.getClass().getName();
	}
	
	/**
	 * Sends error in response
	 * @param response
	 * @param error
	 * @throws IOException
	 */
	private static void sendError(HttpServletResponse response, String error)
	throws IOException
	{
		// Fills the [error] placeholder of the configured error template; no status is set here,
		// so the error arrives as an ordinary XML body.
		String strXml = processResponse(ApplicationProperties.REST_SERVLET_ERROR_RESPONSE, "[error]",error);
		response.setContentType("text/xml");

		PrintWriter pw = response.getWriter();
		pw.println(strXml);
		pw.flush();
		pw.close();
	}

	/**
	 * Sends response in XML format
	 * @param response
	 * @param info - response information
	 * @throws IOException
	 */		
	private static void sendResponse (HttpServletResponse response, String info) throws IOException
	{
		String strXml = processResponse(ApplicationProperties.REST_SERVLET_INFO_REPONSE, "[info]",info);
		response.setContentType("text/xml");

		PrintWriter pw = response.getWriter();
		pw.println(strXml);
		pw.flush();
		pw.close();
	}
	
	/**
	 * Substitutes the value first, then reads parameters from the original template, not the
	 * substituted one, so text inside the value cannot change which date format is picked.
	 */
	private static String processResponse(String customResponse, String infoOrErrorString, String actualInfoOrError){
		String strXml = StringUtil.replace(customResponse, infoOrErrorString, actualInfoOrError);
		Calendar calendar =  new GregorianCalendar();
		List<String> paramList = new ArrayList<String>();
		String stringTodaysDate= "";
		String datefmt ="";
		//escape the "-" , if any by "__" ex:[yyyy__MM__DD] instead of [yyyy-MM-DD], 
		// so that application can accommodate the date  format starting with"[" and having "-"
		paramList = StringUtil.parseParameters(StringUtil.replace(customResponse, "-", "__"));
		if(paramList != null && paramList.contains("@today")){
			try{
				if(paramList.contains("info")){
					// The format's position depends on whether "info" is also among the parsed
					// parameters: index 2 if so, otherwise index 1.
					datefmt = paramList.get(2);
				}else{
					datefmt = paramList.get(1);
				}
			SimpleDateFormat sdfRuntimeSpecified  = new SimpleDateFormat(StringUtil.replace(datefmt, "__", "-"));
			stringTodaysDate = sdfRuntimeSpecified.format(calendar.getTime()); 
			}catch (IllegalArgumentException e){
					// An invalid pattern falls back to the fixed format.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS-hh:mm");
					stringTodaysDate = simpleDateFormat.format(calendar.getTime());
			} catch (IndexOutOfBoundsException e){
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS-hh:mm");
				stringTodaysDate = simpleDateFormat.format(calendar.getTime());
		   }
			strXml = StringUtil.replace(strXml, "[@today]", stringTodaysDate);
			//if date format is passed by the user then remove [<date format>] from response String
			if(datefmt != null){
				// "__" is turned back into "-" so the bracketed pattern matches the template text,
				// e.g. "yyyy__MM__dd" removes "[yyyy-MM-dd]" from the output.
				String strToReplace = "["+StringUtil.replace(datefmt, "__", "-") +"]";
				strXml = StringUtil.replace(strXml, strToReplace, "");
			}
		}
		return strXml;
	}
}
