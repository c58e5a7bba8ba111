package com.jalvolio.model.branding;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.branding.attributes.BrandingAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.util.Mode;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Model representation of the Branding table.
 */
public class Branding extends Persistent
{
   /****************************************************************************************************************
    * Begin section that is not to be edited, unless you know what you're doing!
    ****************************************************************************************************************/

   private static final String BRANDING = "branding";

   public enum BrandingType 
   {
      LoginWorkflow, LogosAndImages, ProductNames, ProductStyles
   }
   
   /**
    * Table Attributes.
    */
   public static final BusinessObjectDefinition<Branding> DEFINITION = (BusinessObjectDefinition<Branding>)MetadataManager.getInstance().getType("com.jalvolio.model.branding.Branding");
   private static final BrandingAttributes ATTRIBUTES = new BrandingAttributes();
   public static final Attribute ID = DEFINITION.getAttribute("id");
   public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
   public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
   public static final Attribute NAME = DEFINITION.getAttribute("name");
   public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
   public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
   public static final Attribute TYPE = DEFINITION.getAttribute("type");
   public static final Attribute SYSTEM_PACKAGE = DEFINITION.getAttribute("systemPackage");
   public static final Attribute ACTIVE = DEFINITION.getAttribute("active");
   public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
   public static final Attribute UU_ID = DEFINITION.getAttribute("uuId");
   public static final Attribute PRODUCT_NAME = DEFINITION.getAttribute("productName");
   public static final Attribute BROWSER_TITLE = DEFINITION.getAttribute("browserTitle");
   public static final Attribute FAVORITE_ICON = DEFINITION.getAttribute("favoriteIcon");
   public static final Attribute CORPORATE_LOGO = DEFINITION.getAttribute("corporateLogo");
   public static final Attribute RIGHT_HEADER_LOGO = DEFINITION.getAttribute("rightHeaderLogo");
   public static final Attribute BRANDING_STYLE = DEFINITION.getAttribute("brandingStyle");

   private Long _id;

   /** Protected constructor; object can only be instantiated from within the app server. */
   protected Branding()
   {
      // default constructor
   }

   /**
    * Get the id
    * @return the id
    */
   public Long getId()
   {
      return _id;
   }

   /**
    * Set the id
    * @param id the id to set
    */
   public void setId(Long id)
   {
      _id = id;
   }

   /**
    * Get the createdBy
    * @return the createdBy
    */
   public ApplicationUser getCreatedBy()
   {
      return (ApplicationUser)getValue(CREATED_BY, false);
   }

   /**
    * Set the createdBy
    * @param createdBy the createdBy to set
    */
   public void setCreatedBy(ApplicationUser createdBy)
   {
      setValue(CREATED_BY, createdBy, false);
   }

   /**
    * Get the creationDate
    * @return the creationDate
    */
   public Date getCreationDate()
   {
      return (Date)getValue(CREATION_DATE, false);
   }

   /**
    * Set the creationDate
    * @param creationDate the creationDate to set
    */
   public void setCreationDate(Date creationDate)
   {
      setValue(CREATION_DATE, creationDate, false);
   }

   /**
    * Get the name
    * @return the name
    */
   public String getName()
   {
      return (String)getValue(NAME, false);
   }

   /**
    * Set the name
    * @param name the name to set
    */
   public void setName(String name)
   {
      setValue(NAME, name, false);
   }

   /**
    * Get the modificationDate
    * @return the modificationDate
    */
   public Date getModificationDate()
   {
      return (Date)getValue(MODIFICATION_DATE, false);
   }

   /**
    * Set the modificationDate
    * @param modificationDate the modificationDate to set
    */
   public void setModificationDate(Date modificationDate)
   {
      setValue(MODIFICATION_DATE, modificationDate, false);
   }

   /**
    * Get the recordState
    * @return the recordState
    */
   public Integer getRecordState()
   {
      return (Integer)getValue(RECORD_STATE, false);
   }

   /**
    * Set the recordState
    * @param recordState the recordState to set
    */
   public void setRecordState(Integer recordState)
   {
      setValue(RECORD_STATE, recordState, false);
   }

   /**
    * Get the type
    * @return the type
    */
   public String getType()
   {
      return (String)getValue(TYPE, false);
   }

   /**
    * Set the type
    * @param type the type to set
    */
   public void setType(String type)
   {
      setValue(TYPE, type, false);
   }

   /**
    * Get the systemPackage
    * @return the systemPackage
    */
   public Boolean isSystemPackage()
   {
      return (Boolean)getValue(SYSTEM_PACKAGE, false);
   }

   /**
    * Set the systemPackage
    * @param systemPackage the systemPackage to set
    */
   public void setSystemPackage(Boolean systemPackage)
   {
      setValue(SYSTEM_PACKAGE, systemPackage, false);
   }

   /**
    * Get the active
    * @return the active
    */
   public Boolean isActive()
   {
      return (Boolean)getValue(ACTIVE, false);
   }

   /**
    * Set the active
    * @param active the active to set
    */
   public void setActive(Boolean active)
   {
      setValue(ACTIVE, active, false);
   }

   /**
    * Get the ownerAccount
    * @return the ownerAccount
    */
   public ApplicationAccount getOwnerAccount()
   {
      return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
   }

   /**
    * Set the ownerAccount
    * @param ownerAccount the ownerAccount to set
    */
   public void setOwnerAccount(ApplicationAccount ownerAccount)
   {
      setValue(OWNER_ACCOUNT, ownerAccount, false);
   }

   /**
    * Get the uuId
    * @return the uuId
    */
   public String getUuId()
   {
      return (String)getValue(UU_ID, false);
   }

   /**
    * Set the uuId
    * @param uuId the uuId to set
    */
   public void setUuId(String uuId)
   {
      setValue(UU_ID, uuId, false);
   }

   // -------------------------------------------------------------
   // Products Names

   /**
    * Get the productName
    * @return the productName
    */
   public String getProductName()
   {
      // Only Boolean.TRUE counts as a system package; a null systemPackage falls through to the
      // stored value, as in every getter below that checks it.
      if (Boolean.TRUE.equals(isSystemPackage()))
      {
         return AppServerContextProperties.DEFAULT_PRODUCT_NAME;
      }
      else
      {
         return (String)getValue(PRODUCT_NAME, false);
      }
   }

   /**
    * Set the productName
    * @param productName the productName to set
    */
   public void setProductName(String productName)
   {
      setValue(PRODUCT_NAME, productName, false);
   }

   
   /**
    * Get the BrowserTitle
    * @return the browserTitle
    */
   public String getBrowserTitle()
   {
      if (Boolean.TRUE.equals(isSystemPackage()))
      {
         return AppServerContextProperties.DEFAULT_BROWSER_TITLE;
      }
      else
      {
         return (String)getValue(BROWSER_TITLE, false);
      }
   }

   /**
    * Set the BrowserTitle
    * @param browserTitle the browser title to set
    */
   public void setBrowserTitle(String browserTitle)
   {
      setValue(BROWSER_TITLE, browserTitle, false);
   }

   // -------------------------------------------------------------
   // Product Logos
   
   /**
    * Get the favoriteIcon
    * @return the favoriteIcon
    */
   public String getFavoriteIcon()
   {
      if (Boolean.TRUE.equals(isSystemPackage()))
      {
         return AppServerContextProperties.DEFAULT_FAVORITE_ICON;
      }
      else
      {
         return (String)getValue(FAVORITE_ICON, false);
      }
   }

   /**
    * Set the favoriteIcon
    * @param favoriteIcon the favoriteIcon to set
    */
   public void setFavoriteIcon(String favoriteIcon)
   {
      setValue(FAVORITE_ICON, favoriteIcon, false);
   }

   /**
    * Get the corporateLogo
    * @return the corporateLogo
    */
   public String getCorporateLogo()
   {
      if (Boolean.TRUE.equals(isSystemPackage()))
      {
         // As with the other logos, system packages use the default corporate logo.
         return AppServerContextProperties.DEFAULT_CORPORATE_LOGO;
      }
      else
      {
         return (String)getValue(CORPORATE_LOGO, false);
      }
   }

   /**
    * Set the corporateLogo
    * @param corporateLogo the corporateLogo to set
    */
   public void setCorporateLogo(String corporateLogo)
   {
      setValue(CORPORATE_LOGO, corporateLogo, false);
   }

   /**
    * Get the rightHeaderLogo
    * @return the rightHeaderLogo
    */
   public String getRightHeaderLogo()
   {
      if (Boolean.TRUE.equals(isSystemPackage()))
      {
         return AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO;
      }
      else
      {
         return (String)getValue(RIGHT_HEADER_LOGO, false);
      }
   }
   
   /**
    * Set the rightHeaderLogo
    * @param rightHeaderLogo the rightHeaderLogo to set
    */
   public void setRightHeaderLogo(String rightHeaderLogo)
   {
      setValue(RIGHT_HEADER_LOGO, rightHeaderLogo, false);
   }

   // -------------------------------------------------------------
   // Product Style

   /**
    * Get the brandingStyle
    * @return the brandingStyle
    */
   public String getBrandingStyle()
   {
      if (Boolean.TRUE.equals(isSystemPackage()))
      {
         // This value matches the default registered for BRANDING_STYLE in the static initializer,
         // so a system style and the registered default agree.
         return BaseColor.MELNENIX_BLUE.toString();
      }
      else
      {
         return (String)getValue(BRANDING_STYLE, false);
      }
   }

   /**
    * Set the brandingStyle
    * @param brandingStyle the brandingStyle to set
    */
   public void setBrandingStyle(String brandingStyle)
   {
      setValue(BRANDING_STYLE, brandingStyle, false);
   }

   /**
    * Get the Attributes for {@link ApplicationUser} objects referenced by this object
    * via the createdBy attribute.
    * @return the {@link ApplicationUserAttributes} for this object.
    */
   public static ApplicationUserAttributes createdBy()
   {
      return ATTRIBUTES.createdBy();
   }

   /**
    * Get the Attributes for {@link ApplicationAccount} objects referenced by this object
    * via the ownerAccount attribute.
    * @return the {@link ApplicationAccountAttributes} for this object.
    */
   public static ApplicationAccountAttributes ownerAccount()
   {
      return ATTRIBUTES.ownerAccount();
   }

   /**
    * Static entry point for
    * beginning an {@link ObjectQuery}
    * to retrieve instances of this class.
    * @return an {@link ObjectQuery} for this object.
    */
   public static ObjectQuery<Branding> select()
   {
      return new ObjectQuery<Branding>(DEFINITION);
   }

   /**
    * Static entry point for
    * beginning an {@link AttributeQuery}.
    * This will return attribute values instead of actual objects.
    * @param attribute the attribute of this object to return.
    * @return an {@link AttributeQuery} for this object.
    */
   public static AttributeQuery select(Attribute attribute)
   {
      return new AttributeQuery(DEFINITION,attribute);
   }

   /**
    * Finds an object by key attributes.
    * @param id the Id for this object.
    * @return the {@link Branding} object with the given attribute values.
    * @throws NoSuchObjectException if the representing object is not found.
    */
   public static Branding findByKey(Long id) throws NoSuchObjectException
   {
      ObjectQuery<Branding> request = new ObjectQuery<Branding>(DEFINITION);
      Expression expression = ID.isEqualTo(id);
      request.setShowLogicalDeletes(true);
      List objects = request.where(expression).execute();
      // Logical deletes are included above, so a deleted row is still found by its key.
      if ((objects.size() == 0))
      {
         throw new NoSuchObjectException(Branding.class,"[" + id + "]");
      }
      else if ((objects.size() > 1))
      {
         // A key that matches more than one row is treated as corrupt data rather than choosing
         // one.
         throw new java.lang.RuntimeException("More than one " + Branding.class.getName() + " found with key [" +
                  id + "]!");
      }
      return (Branding)objects.get(0);
   }

   /**
    * Commit this instance to the persistence framework immediately.
    * <p>It simply saves/updates this instance to the
    *    {@link PersistenceService} and then commits directly to the database.
    * </p>
    * @throws {@link PersistenceException} Can occur on save or on commit.
    */
   @Override
   public void commit() throws PersistenceException
   {
      // The save and the commit are separate calls; if commit fails, the object has already been
      // handed to the persistence service.
      PersistenceService.getInstance().saveOrUpdate(this);
      PersistenceService.getInstance().commit();
   }

   /**
    * Inherited version of equals method works for this level.
    * @return  {@inheritDoc}
    */
   @Override
   public boolean equals(Object obj)
   {
      return super.equals(obj);
   }

   /**
    * Inherited version of hashCode method works for this level.
    * @return  {@inheritDoc}
    */
   @Override
   public int hashCode()
   {
      return super.hashCode();
   }

   @Override
   public String toDisplay()
   {
      StringBuffer sb = new StringBuffer();

      String brandingType = null;
      
      String type = getType();
     
      // The stored type is matched against the metadata validation values to show its translated
      // label; when none matches, the raw type string is shown instead, possibly as "null".
      for (ValidationValue vv : TYPE.getValidationValues())
      {
         if(vv.getValue().equals(type))
         {
            brandingType = vv.getDisplayValue().getTranslatedText();
            break;
         }
      }
      
      if(brandingType == null)
      {
         brandingType = type;
      }
      
      String name = getName();

      // System branding names are message keys, so they are translated here.
      if (Boolean.TRUE.equals(isSystemPackage()))
      {
         // Only system packages have their name translated; other names are shown as entered.
         name = new Message(name).getTranslatedText();
      }
      
      sb.append(brandingType).append(" - ").append(name);

      return sb.toString();
   }

   
   /*
    * Attributes whose values are never translated.
    */
   
   private static final List<Attribute> UN_TRANSLATED_ATTRIBUTES = 
      Collections.unmodifiableList(Arrays.asList(new Attribute[]{
            PRODUCT_NAME,
            BROWSER_TITLE,
            FAVORITE_ICON,
            CORPORATE_LOGO,
            RIGHT_HEADER_LOGO,
            BRANDING_STYLE,
   }));
      
   /**
    * Attributes holding names, titles, logo resource names and the style are excluded from
    * translation, since their values are shown literally; any other attribute, including null, is
    * translated.
    */
   public boolean shouldTranslateAttribute(Attribute attribute)
   {
      if (UN_TRANSLATED_ATTRIBUTES.contains(attribute))
      {
         return false;
      }
      else
      {
         return true;
      }
   }
   
   
   /****************************************************************************************************************
    * End section that is not to be edited, unless you know what you're doing!
    ****************************************************************************************************************/

   /**
    * Initializes this branding with the system defaults for its type.
    */
   public void initializeSystemBranding()  
   {
     // A null or unrecognized type matches no branch, so nothing is initialized.
     String type = this.getType();
     
     if(BrandingType.LoginWorkflow.name().equals(type))
     {
        initializeSystemLoginWorkflow();
     }
     else if(BrandingType.LogosAndImages.name().equals(type))
     {
        initializeSystemLogos();
     }
     else if(BrandingType.ProductNames.name().equals(type))
     {
        initializeSystemProductNames();
     }    
     else if(BrandingType.ProductStyles.name().equals(type))
     {
        initializeSystemProductStyles();
     }    
   }
   
   private static final Logger s_log = Logger.getLogger(Branding.class);

   public static final String DEFAULT_LOGIN_BRANDING_ZIP = "default_branding_files.zip";
   
   /**
    * Copies the default login workflow branding package into the branding file location
    * of this branding object.
    * <p/>
    * Be sure that this branding object has been committed and acquired a unique id, prior to this invocation.
    */   
   protected void initializeSystemLoginWorkflow()
   {
      // The default package is first looked up at the class-path root; only under unit tests and
      // only when that lookup fails is the nested branding/login path tried.
      URL resource = Thread.currentThread().getContextClassLoader().getResource(DEFAULT_LOGIN_BRANDING_ZIP);
      
      // Under unit tests the package is looked up in a different resource path.
      if (Mode.isUnitTest() && resource == null)
      {        
         resource = Thread.currentThread().getContextClassLoader().getResource("branding/login/" + DEFAULT_LOGIN_BRANDING_ZIP);
      }
    
      if (resource == null)
      {
         s_log.error("BRANDING : Could not find the default login workflow branding package to copy!");
      }
      else
      {
         // URL.getPath() keeps any percent-escapes and names no real file when the resource lies
         // inside a jar, so the File is usable only for resources loaded from a plain directory.
         File sourceFile = new File(resource.getPath());
         // getId() is passed as the target, so this object must already have been committed and
         // hold an id; a null owner account throws a NullPointerException here.
         BrandingUtility.copyBrandingFile(sourceFile, this.getId(), this.getOwnerAccount().getId(), true );
      }
      
   }
   
   
   /**
    * Sets the logo values to the system defaults.
    */
   protected void setSystemLogoValues()
   {      
      // Each getter returns the system default when isSystemPackage() is TRUE, so storing its
      // result back overwrites any custom value with that default; for a non-system branding this
      // only writes back the stored value. The corporate logo becomes its default for a system package.
      this.setFavoriteIcon(this.getFavoriteIcon());
      this.setCorporateLogo(this.getCorporateLogo());
      this.setRightHeaderLogo(this.getRightHeaderLogo());
   }
   
   /**
    * The resource names of the default logos and icons.
    */
   private static final List<String> LOGO_DEFAULT_FILENAMES = Collections.unmodifiableList(
            Arrays.asList( new String[] 
            {
               AppServerContextProperties.DEFAULT_FAVORITE_ICON,
               AppServerContextProperties.DEFAULT_CORPORATE_LOGO,   
               AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO, 
            }));
   
   // Static initializers
   static
   {
      // These defaults are registered once, when the class loads, under each attribute's metadata
      // name, the same keys deployLogosAndImages, deployProductNames and deployProductStyles later
      // use per account.
      BrandingUtility.setDefaultProperty(Branding.FAVORITE_ICON.getName(), AppServerContextProperties.DEFAULT_FAVORITE_ICON );
      BrandingUtility.setDefaultProperty(Branding.CORPORATE_LOGO.getName(), AppServerContextProperties.DEFAULT_CORPORATE_LOGO );
      BrandingUtility.setDefaultProperty(Branding.RIGHT_HEADER_LOGO.getName(), AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO );      
      
      BrandingUtility.setDefaultProperty(Branding.PRODUCT_NAME.getName(), AppServerContextProperties.DEFAULT_PRODUCT_NAME );
      BrandingUtility.setDefaultProperty(Branding.BROWSER_TITLE.getName(), AppServerContextProperties.DEFAULT_BROWSER_TITLE );
      
      BrandingUtility.setDefaultProperty(Branding.BRANDING_STYLE.getName(), BaseColor.MELNENIX_BLUE.toString() );   
   }
   
   /**
    * Subclasses may override this to initialize only a subset of the system logos.
    * 
    * @return the resource names of the logos to initialize
    */
   protected List<String> getLogosToInitialize()
   {
      return LOGO_DEFAULT_FILENAMES;
   }
      
   private void initializeSystemLogos()
   {
      // Ensure that the system values are defaults so if they were changed from default then the system defaults are used.
      this.setSystemLogoValues();


      Map<String, File> defaultFileMap = new HashMap<String, File>();
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      
      for (String key : this.getLogosToInitialize())
      {
         if (key == null)
            continue;
         
         URL url = classLoader.getResource(key);
         File file = (url == null) ? null : FileUtils.toFile(url);
         if (file == null)
            continue;
         
         // Files are keyed by resource name, so a name listed twice yields only one copy. A
         // missing resource is skipped silently, not logged.
         defaultFileMap.put(key, file);
      }
      
      // No defaults were retrieved or specified.
      if (defaultFileMap.isEmpty())
      {
         return;
      }
      
      boolean first = true;
      for(File file : defaultFileMap.values())
      {
         // The first copy passes true and every later copy passes false, so the flag is set for
         // exactly one file per call; which file that is depends on HashMap iteration order, not
         // on the order of getLogosToInitialize().
         BrandingUtility.copyBrandingFile(file, this.getId(), this.getOwnerAccount().getId(), first );
         if (first)
         {
            first = false;
         }
      }   
   }
    
   
   /**
    * In product branding, the property-default values are used, while these new custom product values are ignored
    * in favor of system defaults.
    * <p/>
    */
   protected void setSystemProductNameValues()
   {
      // Ensure that the system values are defaults so if they were changed from default then the system defaults are used.
      this.setProductName(this.getProductName());
      this.setBrowserTitle(this.getBrowserTitle());
   }
   
   private void initializeSystemProductNames()
   {
      this.setSystemProductNameValues();
   }
   
   
   /**
    * In product branding, the property-default values are used, while these new custom product values are ignored
    * in favor of system defaults.
    * <p/>
    */
   protected void setSystemProductStyleValues()
   {
      // Ensure that the system values are defaults so if they were changed from default then the system defaults are used.
      this.setBrandingStyle(this.getBrandingStyle());
   }
   
   private void initializeSystemProductStyles()
   {
      this.setSystemProductStyleValues();
   }
   
   
   
   

   /**
    * Deploys the values of this branding for its owner account.
    */
   public void deploy()
   {
      // A null or unrecognized type deploys nothing. Every branch but LoginWorkflow reads
      // getOwnerAccount().getId(), so the owner account must be set.
      String type = this.getType();
   
      if(BrandingType.LoginWorkflow.name().equals(type))
      {
         deployLoginWorkflow();
      }
      else if(BrandingType.LogosAndImages.name().equals(type))
      {
         deployLogosAndImages();
      }
      else if(BrandingType.ProductNames.name().equals(type))
      {
         deployProductNames();
      }    
      else if(BrandingType.ProductStyles.name().equals(type))
      {
         deployProductStyles();
      }    
      
   }
   
   protected void deployLoginWorkflow()
   {
      // Nothing is deployed here for this branding type.
   }
   
   
   protected void deployLogosAndImages()
   {
      String aa_id = this.getOwnerAccount().getId();
      BrandingUtility.setProperty(aa_id,Branding.FAVORITE_ICON.getName(),this.getFavoriteIcon());
      BrandingUtility.setProperty(aa_id,Branding.CORPORATE_LOGO.getName(),this.getCorporateLogo());
      BrandingUtility.setProperty(aa_id,Branding.RIGHT_HEADER_LOGO.getName(),this.getRightHeaderLogo());
   }
   
   protected void deployProductNames()
   {
      String aa_id = this.getOwnerAccount().getId();
      BrandingUtility.setProperty(aa_id, Branding.PRODUCT_NAME.getName(), this.getProductName());
      BrandingUtility.setProperty(aa_id, Branding.BROWSER_TITLE.getName(), this.getBrowserTitle());
   }
   
   protected void deployProductStyles()
   {
      String aa_id = this.getOwnerAccount().getId();
      BrandingUtility.setProperty(aa_id, Branding.BRANDING_STYLE.getName(), this.getBrandingStyle());
   }
   
   
   // -------------------------------------------------------------------------------------------
   
   
   /**
    * XML property.
    */
   protected static final String XML_PROPERTY = "property";
   
   /**
    * XML attribute name.
    */
   protected static final String XML_ATTRIBUTE_NAME = "name";
   
   /**
    * XML attribute value .
    */
   protected static final String XML_ATTRIBUTE_VALUE = "value";
   
   
   /**
    * Adds a property to the document node.
    * 
    * @param node
    * @param name
    * @param value
    */
   protected void addProperty(Element node, String name, String value)
   {
      // A null value adds no element at all, so a missing property and an empty one differ in the
      // output: an empty string still writes an element with an empty value.
      if(value != null)
      {
         Element propertyNode = new Element(XML_PROPERTY);
         propertyNode.setAttribute(XML_ATTRIBUTE_NAME, name);
         
         // The value is stored URL-encoded.
         
         try
         {
            // UTF-8 is always supported by the JVM, so this catch only wraps a checked exception.
            // URLEncoder turns spaces into "+", so a reader must decode with URLDecoder and the
            // same charset.
            propertyNode.setAttribute(XML_ATTRIBUTE_VALUE, URLEncoder.encode(value, "UTF-8"));
         }
         catch (UnsupportedEncodingException e)
         {
            throw new RMRuntimeException(e);
         }
         node.addChild(propertyNode);
      }
   }
   

   public XMLDocument toXML()
   {
      XMLDocument doc =  new XMLDocument();
      Element brandingNode = doc.getRoot();
     
      String type = this.getType();
      
      // -------------------------------------------------------
      
      brandingNode.setName(BRANDING);
      // The type and uuId go on the root element as attributes; all other values are child
      // property elements.
      brandingNode.setAttribute(Branding.TYPE.getName(),type);
      brandingNode.setAttribute(Branding.UU_ID.getName(),this.getUuId());
      
      // ----------------------------------
      // The name is written for every branding type.
      
      addProperty(brandingNode,Branding.NAME.getName(),this.getName());
      
      // ----------------------------------
      
     if(BrandingType.LogosAndImages.name().equals(type))
     {
        addProperty(brandingNode,Branding.FAVORITE_ICON.getName(),this.getFavoriteIcon());
        addProperty(brandingNode,Branding.CORPORATE_LOGO.getName(),this.getCorporateLogo());
        addProperty(brandingNode,Branding.RIGHT_HEADER_LOGO.getName(),this.getRightHeaderLogo());
     }
     else if(BrandingType.ProductNames.name().equals(type))
     {
        // For a system package the getters return the defaults, so the exported values are the
        // defaults, not the stored columns.
        addProperty(brandingNode,Branding.PRODUCT_NAME.getName(),this.getProductName());
        addProperty(brandingNode,Branding.BROWSER_TITLE.getName(),this.getBrowserTitle());
     }    
     else if(BrandingType.ProductStyles.name().equals(type))
     {
        addProperty(brandingNode,Branding.BRANDING_STYLE.getName(),this.getBrandingStyle());
     }    
     
     return doc;
   }
   
   public void fromXML(HashMap<String,String> map)
   { 
      for(String key : map.keySet())
      {
         // Keys are passed straight to the metadata as attribute names with string values; the
         // map's iteration order decides the order in which attributes are set, and any conversion
         // or rejection of unknown keys is left to DEFINITION.
         DEFINITION.setAttributeValue(this,key,map.get(key));
      }
      
   }
}
