/*
 * Icon control that opens a dialog for editing the Java source of a utility implementation and
 * generates a starter template when needed. The script is held in _impl, which the form fills
 * through setImplementationScript and reads back through getImplementationScript during
 * validation. doPopup reads the class name and interface type from the owning form's
 * package-private fields. It picks the matching base class and instructions and may replace _impl
 * with a template. It then opens an ImplementationDialog whose validator checks the class against
 * that base class. On confirmation the script is stored on the form's Implementation, and the
 * record is committed at once only if it is already saved.
 */
package com.jalvolio.app.admin.implementation;

import com.jalvolio.app.util.JobUtility;
import com.jalvolio.app.util.SimpleUtility;
import com.jalvolio.app.util.Utility;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.component.ImplementationDialog;
import com.jalvolio.config.component.UtilityClassImplementationValidator;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Implementation;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.IconControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

public class UtilityImplementationControl extends IconControl
{
  /**
   * Owning form, read for the class name, interface type and current object, and written with the
   * last interface type.
   */
  private ImplementationForm implementationForm;

  /**
   * Script source text; null until set by the form or generated in doPopup.
   */
  private String _impl = null;

  public UtilityImplementationControl(ImplementationForm implementationForm)
  {
    // Shows a file icon with the caption "Implementation script...".
    super(BaseImage.getImage(ResourcePath.IMAGE_ICON, "file"), 
      Message.IMPLEMENTATION_SCRIPT.append("..."));
    this.implementationForm = implementationForm;
    setLabel(Message.IMPLEMENTATION_SCRIPT);
  }

  /**
   * Utility gets an implements-style template with createUtility; any other class gets an
   * extends-style template with title, instructions, prompts and a kind-specific stub.
   */
  public String createDefaultImplementation(String interfaceImplemented, String className, Class utilityClass)
  {
    if (utilityClass.equals(Utility.class)) {
      return createDefaultUtilityImplementation(className, utilityClass);
    }

    return createDefaultOtherUtilityImplementation(className, utilityClass);
  }

  /**
   * Example: className "Foo" with SimpleUtility yields "public class Foo extends SimpleUtility"
   * with an execute stub; JobUtility gets a getJobClassName stub instead, and any other class gets
   * neither.
   */
  protected String createDefaultOtherUtilityImplementation(String className, Class utilityClass)
  {
    StringBuffer impl = new StringBuffer();
    // The canonical name goes in the import, so the extends clause below can use the simple name.
    impl.append("import " + utilityClass.getCanonicalName() + ";\n");
    impl.append("import com.jalvolio.exception.UtilityException;\n");

    impl.append("import com.jalvolio.i18n.Message;\n");
    impl.append("import java.util.List;\n");
    impl.append("import java.util.ArrayList;\n");
    impl.append("import java.util.HashMap;\n");

    impl.append("\n");

    impl.append("public class " + className + " extends " + utilityClass.getSimpleName() + "\n");
    impl.append("{\n");

    impl.append("    private static final Message CRITERIA_GROUP = Message.CRITERIA_GROUP;\n");
    impl.append("\n");

    impl.append("    public " + className + "()\n");
    impl.append("    {\n");
    impl.append("        super();\n");
    impl.append("    }\n");
    impl.append("\n");
    impl.append("    public String getTitle()\n");
    impl.append("    {\n");
    impl.append("        return \"Change this Title...\";\n");
    impl.append("    }\n");
    impl.append("\n");
    impl.append("    public String getInstructions()\n");
    impl.append("    {\n");
    impl.append("        return \"Please add instructions here for the user using the utility...\";\n");
    impl.append("    }\n");
    impl.append("\n");
    impl.append("    public Message getExecuteActionLabel()\n");
    impl.append("    {\n");
    impl.append("        return Message.SUBMIT;\n");
    impl.append("    }\n");
    impl.append("\n");
    impl.append("    public String getIconName()\n");
    impl.append("    {\n");
    impl.append("        return \"utility\";\n");
    impl.append("    }\n");
    impl.append("\n");
    
    // Prompt stub comes from an overridable method so subclasses can change it.
    impl.append(getDefaultPromptsImplementation(utilityClass));
    
    impl.append("\n");

    if (utilityClass.equals(SimpleUtility.class))
    {
      impl.append("    protected String execute(HashMap promptValues) throws UtilityException\n");
      impl.append("    {\n");
      impl.append("        //ADD EXECUTE LOGIC HERE \n");
      impl.append("        return null;\n");
      impl.append("    }\n");
    }
    else if (utilityClass.equals(JobUtility.class))
    {
      impl.append("    protected String getJobClassName()\n");
      impl.append("    {\n");
      impl.append("        //SPECIFY HERE THE CLASS NAME WITH PACKAGE DETAILS \n");
      impl.append("        return null;\n");
      impl.append("    }\n");
    }

    impl.append("}");

    return impl.toString();
  }
  
  /**
   * Returns a getPrompts stub that builds and returns an empty list.
   */
  protected String getDefaultPromptsImplementation(Class utilityClass)
  {
    StringBuffer impl = new StringBuffer();
    
    impl.append("    public List getPrompts()\n");
    impl.append("    {\n");
    impl.append("        List prompts = new ArrayList();\n");
    impl.append("        //ADD PROMPTS HERE \n");
    impl.append("        return prompts;\n");
    impl.append("    }\n");
    
    return impl.toString();
  }

  /**
   * Template implementing the interface with a createUtility stub returning null.
   */
  protected String createDefaultUtilityImplementation(String className, Class utilityClass)
  {
    StringBuffer impl = new StringBuffer();

    impl.append("import " + utilityClass.getCanonicalName() + ";\n");
    impl.append("import nextapp.echo2.app.Component;\n");

    impl.append("\n");

    impl.append("public class " + className + " implements " + utilityClass.getSimpleName() + "\n");
    impl.append("{\n");
    impl.append("    public " + className + "()\n");
    impl.append("    {\n");
    impl.append("        super();\n");
    impl.append("    }\n");
    impl.append("    public Component createUtility()\n");
    impl.append("    {\n");
    impl.append("        //create utility from scratch \n");
    impl.append("        return null;\n");
    impl.append("    }\n");

    impl.append("}");

    return impl.toString();
  }

  /**
   * Template implementing ICircuitTypeIdentifier with an isMatch stub.
   */
  protected String createDefaultCircuitTypeIdentifierImplementation(String className, Class utilityClass)
  {
    StringBuffer impl = new StringBuffer();

    impl.append("import com.jalvolio.app.invoiceloadconfig.circuittype.ICircuitTypeIdentifier;\n");
    impl.append("import com.jalvolio.model.finance.LineItem;\n");

    impl.append("\n");

    impl.append("public class " + className + " implements ICircuitTypeIdentifier\n");
    impl.append("{\n");
    impl.append("    public boolean isMatch(LineItem lineItem, String operator, String text)\n");
    impl.append("    {\n");
    impl.append("        \"Implement logic here...\" \n");
    impl.append("        return false;\n");
    impl.append("    }\n");
    impl.append("}");

    return impl.toString();
  }

  /**
   * Template implementing WirelessStoreProxyManager with a getUsersQuery stub.
   */
  protected String createDefaultProxyImplementation(String className, Class utilityClass)
  {
    StringBuffer impl = new StringBuffer();

    impl.append("import com.jalvolio.app.store.proxy.WirelessStoreProxyManager;\n");
    impl.append("import com.jalvolio.or.ObjectQuery;\n");
    impl.append("import com.jalvolio.model.ApplicationUser;\n");

    impl.append("\n");

    impl.append("public class " + className + " implements WirelessStoreProxyManager\n");
    impl.append("{\n");
    impl.append("    public ObjectQuery getUsersQuery()\n");
    impl.append("    {\n");
    impl.append("        //return ApplicationUser.select(); \n");
    impl.append("        return \"Implement logic here...\";\n");
    impl.append("    }\n");
    impl.append("}");

    return impl.toString();
  }

  protected void doPopup()
  {
    String className = (String)implementationForm._classNameControl.getValue();
    String interfaceImplemented = (String)implementationForm._interfaceImplementedCtrl.getValue();
    // The template needs a class name, so without one the user gets an error message and no dialog
    // opens.
    if (className == null)
    {
      new MessageDialog(Message.ERROR, Message.PLEASE_SPECIFY_CLASS_NAME_TO_PROVIDE_EDIT_IMPLEMENTATION, Buttons.OK).setVisible(true);
      return;
    }

    Message instructions = getInstructions(interfaceImplemented);
    Class utilityClass = getUtilityClass(interfaceImplemented);
    // Regenerates when there is no script yet, or when the interface type differs from the last
    // popup, and only while SQL access is enabled. For example, last "jobUtility" and now
    // "simpleUtility" overwrites any edited script with a SimpleUtility template. When the last
    // type is null, an existing script is kept.
    if (((_impl == null) || ((implementationForm._lastInterfaceImplemented != null) && (!(interfaceImplemented.equals(implementationForm._lastInterfaceImplemented))))) && (SystemProperties.SQL_ACCESS_ENABLED)) {
      _impl = createDefaultImplementation(interfaceImplemented, className, utilityClass);
    }

    // Recorded after the comparison, so the next popup compares against this choice.
    implementationForm._lastInterfaceImplemented = interfaceImplemented;

    // The validator receives the class name and the base class chosen for this interface type.
    final ImplementationDialog dialog = new ImplementationDialog(null, _impl, instructions, 
      new UtilityClassImplementationValidator(className, utilityClass));

    dialog.addListener(new DialogListener()
    {
      public void dialogClosed(BaseDialog d)
      {
        // Cancelling leaves both _impl and the record untouched.
        if (!(d.isCanceled())) {
          _impl = dialog.getImplementation();
          Implementation implementation = (Implementation)implementationForm.getObject();
          implementation.setImplementationData(_impl);

          // An unsaved record only gets the data set, to be persisted by the form's normal save; a
          // saved record is committed at once, and any persistence error is shown in an
          // ErrorDialog.
          if (!(implementation.isSaved()))
            return;
          try
          {
            implementation.commit();
          }
          catch (PersistenceException e)
          {
            new ErrorDialog(e).setVisible(true);
          }
        }
      }
    });
    dialog.setVisible(true);
  }

  /**
   * Maps the three utility type strings to their base classes; any other value yields null.
   */
  protected Class getUtilityClass(String interfaceImplemented)
  {
    if (interfaceImplemented.equals("utility")) {
      return Utility.class;
    }

    if (interfaceImplemented.equals("jobUtility")) {
      return JobUtility.class;
    }

    if (interfaceImplemented.equals("simpleUtility")) {
      return SimpleUtility.class;
    }

    return null;
  }

  /**
   * Instructions exist only for jobUtility and simpleUtility; "utility" and other types get null.
   */
  protected Message getInstructions(String interfaceImplemented)
  {
    if (interfaceImplemented.equals("jobUtility"))
    {
      Message instructions = Message.CREATE_A_UTILITY_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS;
      instructions = instructions.append(Message.CLASS_COM_JALVOLIO_APP_UTIL_JOB_UTILITY);
      return instructions;
    }

    if (interfaceImplemented.equals("simpleUtility"))
    {
      Message instructions = Message.CREATE_A_UTILITY_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS;
      instructions = instructions.append(Message.CLASS_COM_JALVOLIO_APP_UTIL_SIMPLE_UTILITY);
      return instructions;
    }

    return null;
  }

  public void setImplementationScript(String impl)
  {
    this._impl = impl;
  }

  public String getImplementationScript()
  {
    return this._impl;
  }
}
