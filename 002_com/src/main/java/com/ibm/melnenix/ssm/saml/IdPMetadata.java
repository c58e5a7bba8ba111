/*
 * Parses a SAML 2.0 IdP metadata file with OpenSAML and keeps the IdP's entity ID, HTTP-POST
 * single sign-on binding and location, NameID format and signing certificate details in fields.
 * load drives everything: it reads the metadata, copies each value into its field and validates it
 * at once, adding a message to errors for each problem instead of throwing. The certificate's PEM
 * bytes stay in a field so the trust store methods can add it to a PKCS12 file under an alias,
 * which means load must have read a certificate before addCertificateToTrustStore is called.
 * Callers read the getters and getErrors after load returns.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.KeyDescriptor;
import org.opensaml.saml2.metadata.NameIDFormat;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.saml2.metadata.provider.FilesystemMetadataProvider;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.security.credential.UsageType;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.X509Certificate;
import org.opensaml.xml.signature.X509Data;
import org.opensaml.xml.signature.impl.X509CertificateImpl;

/**
 * This class is responsible for the IdP metadata parsing and validation.
 */

public class IdPMetadata {
	private static final Logger s_log = Logger.getLogger(IdPMetadata.class.getName());
	private static final String URN_OASIS_NAMES_TC_SAML_2_0_BINDINGS_HTTP_POST = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST";
	private static final String URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_UNSPECIFIED = "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified";
	private static final String URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_TRANSIENT = "urn:oasis:names:tc:SAML:2.0:nameid-format:transient";
	private static final String URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_PERSISTENT = "urn:oasis:names:tc:SAML:2.0:nameid-format:persistent";
	private static final String URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_EMAIL_ADDRESS = "urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress";
	private static final String SHA1WITH_RSA = "SHA1withRSA";
	private static final String SHA256WITH_RSA = "SHA256withRSA";

	/*
	 * The IdP metadata properties
	 */
	private String entityID;
	private String binding;
	private String nameIDFormat;
	private String location;

	/*
	 * The IdP certificate details
	 */
    private Principal issuerDN;
    private Principal subjectDN ;
    private String sigAlgName;
    private Date notBefore;
    private Date notAfter;
    /**
     * PEM text of the certificate as UTF-8 bytes, set by readCertificateDetails and parsed again
     * by addCertificateToTrustStore.
     */
    private byte[] certificate;
   
    /*
     * The array of issues found during the metadata load from file.
     */
    ArrayList<Message> errors = new ArrayList<Message>();
  

    /*
     * The IdP metadata fiel will be parse and all information will be placed in it's relevant object properties
     * One the metadata is loaded the properties can be retrieved using the getters below.
     * Also vlidation are performed and any issue will be placed in array of messages.
     */
	@SuppressWarnings("deprecation")
	public void load(String fileName) throws RMRuntimeException {
		try {
			// OpenSAML has to be bootstrapped before the provider and its parser pool can build
			// XML objects.
			DefaultBootstrap.bootstrap();
			File file = new File(fileName);
			FilesystemMetadataProvider idpMetaDataProvider = new FilesystemMetadataProvider(file);
			BasicParserPool basicParserPool = new BasicParserPool();
			idpMetaDataProvider.setRequireValidMetadata(true);
			idpMetaDataProvider.setParserPool(basicParserPool);
			idpMetaDataProvider.initialize();
			EntityDescriptor idpEntityDescriptor  = null;
			XMLObject metadata = null;
				try {
					// If the metadata cannot be fetched, load returns with only this message and
					// every field keeps its previous value.
					metadata = idpMetaDataProvider.getMetadata();
				} catch (Throwable t) {
					s_log.error(MessageVSM.SAML2_COULD_NOT_RETRIEVE_METADATA.toString());
					errors.add(MessageVSM.SAML2_COULD_NOT_RETRIEVE_METADATA);
					return;
				}

				// The root element may be a single EntityDescriptor or an EntitiesDescriptor
				// group; for a group only the first entity is used and the rest are ignored.
				if (metadata instanceof EntityDescriptor) {
					idpEntityDescriptor = (EntityDescriptor) metadata;
				} else if (metadata instanceof EntitiesDescriptor) {
					EntitiesDescriptor descriptors = (EntitiesDescriptor) metadata;

					List<EntityDescriptor> entityDescriptors = descriptors
							.getEntityDescriptors();

					if (entityDescriptors != null && !entityDescriptors.isEmpty()) {
						idpEntityDescriptor = entityDescriptors.iterator().next();
					}
				}
				entityID = idpEntityDescriptor.getEntityID();
				validateEntityID();
				
				// Takes the first single sign-on service whose binding is HTTP-POST; if there is
				// none, binding and location stay null and validateBindingAndLocation reports both
				// of them.
				List<SingleSignOnService> singleSignOnServices = idpEntityDescriptor
						.getIDPSSODescriptor("urn:oasis:names:tc:SAML:2.0:protocol").getSingleSignOnServices();
				for (SingleSignOnService sss : singleSignOnServices) {
					if (URN_OASIS_NAMES_TC_SAML_2_0_BINDINGS_HTTP_POST.equals(sss.getBinding())) {
						binding = sss.getBinding();
						location = sss.getLocation();
						break;
					}
				}
				 validateBindingAndLocation();
					
				 List<NameIDFormat> nameIDFormats = idpEntityDescriptor
						.getIDPSSODescriptor("urn:oasis:names:tc:SAML:2.0:protocol").getNameIDFormats();
				 
				// Each format overwrites nameIDFormat and is validated straight away, so every
				// unsupported format gets its own message while the field ends up holding the last
				// format listed.
				for (NameIDFormat nameIDformat : nameIDFormats) {
					nameIDFormat = nameIDformat.getFormat();
					validateNameIDFormat();
				}

				List<KeyDescriptor>  keyDescriptors = idpEntityDescriptor
						.getIDPSSODescriptor("urn:oasis:names:tc:SAML:2.0:protocol").getKeyDescriptors();
				
				// A false result covers both a certificate that failed to parse and the case where
				// no signing or unspecified-use certificate exists.
				if(!readCertificateDetails(keyDescriptors)){
					errors.add(MessageVSM.SAML2_ERROR_READING_SAML_CERTIFICATE);
				}
		} catch (Throwable t) {
			// Any other failure, including one from provider initialisation, adds a single
			// initialisation message; messages added earlier in the same call stay in errors, and
			// errors is not cleared between calls.
			s_log.error(t);
			errors.add(MessageVSM.SAML2_COULD_NOT_INITIALIZE_METADATA);
		}
	}
	
	
	/**
	 * Reads the details of the first signing certificate.
	 * @param keyDescriptors the IdP key descriptors
	 * @return true if a certificate was read
	 */
	private boolean readCertificateDetails(List<KeyDescriptor>  keyDescriptors) {
		try {
			// Key descriptors marked for encryption are skipped; the first certificate found in a
			// signing or unspecified-use descriptor is the only one read.
			for(KeyDescriptor kd : keyDescriptors){
				UsageType use = kd.getUse();
				if (UsageType.SIGNING.equals(use)|| (UsageType.UNSPECIFIED.equals(use))) {
					
					KeyInfo keyInfo = kd.getKeyInfo();
					List<X509Data> x509Datas = keyInfo.getX509Datas();
					for(X509Data x509data : x509Datas){
						List<X509Certificate> x509Certificates = x509data.getX509Certificates();
						for (X509Certificate cert : x509Certificates){
							// The metadata holds only the base64 body, so it is wrapped in PEM
							// header and footer lines that CertificateFactory can parse as X.509.
							String certData = ((X509CertificateImpl) cert).getValue();
							StringBuffer cr = new StringBuffer();
							cr.append("-----BEGIN CERTIFICATE-----\n");
							cr.append(certData);
							cr.append("\n-----END CERTIFICATE-----");
							// The field is set before parsing, so if parsing throws, certificate
							// still holds these bytes while the method returns false.
							certificate = cr.toString().getBytes("UTF-8");
							InputStream in =  new ByteArrayInputStream(certificate);
							CertificateFactory cf = CertificateFactory.getInstance("X.509");
							java.security.cert.Certificate c = cf.generateCertificate(in);
							java.security.cert.X509Certificate x509cert = (java.security.cert.X509Certificate)c;
					
							notAfter = x509cert.getNotAfter();
							notBefore = x509cert.getNotBefore();
							sigAlgName = x509cert.getSigAlgName();
							subjectDN = x509cert.getSubjectX500Principal();
							issuerDN = x509cert.getIssuerX500Principal();
							
							// Runs while the details of this certificate are in the fields; its
							// messages go to errors but do not change the true result.
							validateCertificateDetails();
							
							return true;
						}
						
					}
					
				}
				
			}
			
		} catch (Throwable t) {
			s_log.error(t);
			return false;
		}
		return false;

		
	}


	/**
	 * Binding and location.
	 */
	private void validateBindingAndLocation(){
		// location is null when no HTTP-POST service was found, and the same message is added with
		// the null value.
		if(location == null || !isValidURL(location)){
			errors.add(MessageVSM.SAML2_IDP_URL_NOT_VALID.args(new Object[]{location}));
		}
		if(!URN_OASIS_NAMES_TC_SAML_2_0_BINDINGS_HTTP_POST.equals(binding)){
		   errors.add(MessageVSM.SAML2_BINDING_NOT_VALID.args(new Object[]{binding}));
		}
	}
	

    /**
     * Is valid url.
     * @param url The url to be validated.
     * @return true, if successful
     */
    public boolean isValidURL(String url) {  
        URL u = null;
   
        try {  
            // The URL constructor rejects malformed text and unknown protocols, which count as
            // invalid rather than as errors.
            u = new URL(url);
        } catch (MalformedURLException e) {  
            return false;  
        }  
   
        // Only http and https are accepted; a well-formed URL with another protocol, such as ftp,
        // returns false.
        if(!u.getProtocol().equals("http") 
        		&& 
        		!u.getProtocol().equals("https")){  
        	return false;  
        }  
    
        try {  
            u.toURI();   
        } catch (URISyntaxException e) {  
            return false;  
        }  
           
        return true;  
    }
    
	/**
	 * Entity id.
	 */
	private void validateEntityID(){
		// Only a missing entity ID is reported; no other checks are made on its value.
		if(entityID == null){
			errors.add(MessageVSM.SAML2_ENTITY_ID_NOT_VALID.args(new Object[]{entityID}));
		}
	}
	
	/**
	 * Certificate
	 */
	private void validateCertificateDetails(){
    	Date now = new Date(Calendar.getInstance().getTimeInMillis());
    	// The certificate must already be valid, end in the future and have notBefore earlier than
    	// notAfter; one whose notAfter has passed fails the third test and gets a message carrying
    	// both dates.
    	if( !notBefore.before(now) || !notBefore.before(notAfter) || !notAfter.after(now)){
    		errors.add(MessageVSM.SAML2_CERTIFICATE_IS_EXPIRED_OR_INVALID.args(new Object[]{notBefore.toString(), notAfter.toString()}));
    	} 
    	// Only SHA1withRSA and SHA256withRSA are accepted, so a certificate signed with
    	// SHA384withRSA, for example, is reported.
    	if(!SHA1WITH_RSA.equals(sigAlgName) && !SHA256WITH_RSA.equals(sigAlgName)){
    		errors.add(MessageVSM.SAML2_CERTIFICATE_ALGORITHM_NAME_NOT_VALID.args(new Object[]{sigAlgName}));
    	}
	}
	

	/**
	 * Nameid format validation.
	 */
	private void validateNameIDFormat(){
		// A null format also fails all four comparisons and is reported.
		if(!URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_EMAIL_ADDRESS.equals(nameIDFormat) &&
				!URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_PERSISTENT.equals(nameIDFormat) &&
				!URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_TRANSIENT.equals(nameIDFormat) &&
				!URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_UNSPECIFIED.equals(nameIDFormat)){
			
			errors.add(MessageVSM.SAML2_NAME_ID_FORMAT_NOT_VALID.args(new Object[]{nameIDFormat}));
		}
	}
	
	/**
	 * Stores the IdP signer certificate in the supplied PKCS12 keystore.
	 */
	public void addCertificateToTrustStore(String trustStoreFileName, String storePassword, String alias) throws Exception {
		// The trust store file must already exist and open with storePassword, since it is loaded
		// before the certificate is added.
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		File keystoreFile = new File(trustStoreFileName);
		FileInputStream in = new FileInputStream(keystoreFile);
		keystore.load(in, storePassword.toCharArray());
		in.close();

		InputStream certIn = new ByteArrayInputStream(certificate);
		CertificateFactory cf = CertificateFactory
				.getInstance("X.509");
		
		java.security.cert.Certificate c = cf.generateCertificate(certIn);
		java.security.cert.X509Certificate x509cert = (java.security.cert.X509Certificate) c;
		// Replaces any trusted certificate entry already stored under this alias.
		keystore.setCertificateEntry(alias, x509cert);
	
		// The whole keystore is written back to the same file, so entries loaded above are kept.
		FileOutputStream out = new FileOutputStream(keystoreFile);
		keystore.store(out, storePassword.toCharArray());
		out.close();
	}
	
	/**
	 * Returns true if the supplied alias already exists in the keystore.
	 */
	public boolean isCertificateExistsInTrustStore(String trustStoreFileName, String storePassword, String alias) throws Exception {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		File keystoreFile = new File(trustStoreFileName);
		FileInputStream in = new FileInputStream(keystoreFile);
		keystore.load(in, storePassword.toCharArray());
		in.close();
		// Checks only that the alias exists, not which certificate it holds.
		return keystore.containsAlias(alias);
	}
	
	/**
	 * Removes the IdP signer certificate from the keystore.
	 */
	public void deleteCertificateFromTrustStore(String trustStoreFileName, String storePassword, String alias) throws Exception {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		File keystoreFile = new File(trustStoreFileName);
		FileInputStream in = new FileInputStream(keystoreFile);
		keystore.load(in, storePassword.toCharArray());
		in.close();
		
		// The entry is removed from memory and then saved by rewriting the file with the same
		// password.
		keystore.deleteEntry(alias);
		FileOutputStream out = new FileOutputStream(keystoreFile);
		keystore.store(out, storePassword.toCharArray());
		out.close();
	}

	/*
	 * The IdP metadata properties.
	 */
	public String getEntityID() {
		return entityID;
	}

	public String getBinding() {
		return binding;
	}

	public String getLocation() {
		return location;
	}


	public String getNameIDFormat() {
		return nameIDFormat;
	}

	public byte[] getCertificate() {
		return certificate;
	}
	public String getSigAlgName() {
		return sigAlgName;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public Principal getSubjectDN() {
		return subjectDN;
	}

	public Principal getIssuerDN() {
		return issuerDN;
	}

	/**
	 * Returns the live list, so changes made by the caller are seen by later loads.
	 */
	public ArrayList<Message> getErrors(){
		return errors;
	}
}
