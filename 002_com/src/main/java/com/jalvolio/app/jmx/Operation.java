/*
 * Wraps one MBean operation so that a form can run it. The constructor fixes the server, the
 * target ObjectName and the operation metadata. enable toggles a flag together with the attached
 * button and input controls. execute builds the type signature from the metadata, takes arguments
 * from the input controls or else from the fixed argument list, checks that their counts agree,
 * invokes the operation and commits the current PersistenceService. toString renders the operation
 * name with the current control values for display.
 */
package com.jalvolio.app.jmx;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Executes a JMX operation on an {@link MBeanServer} and commits the current
 * {@link PersistenceService}, if any.
 *
 */
class Operation
{
    private final ObjectName objName;
    private final MBeanOperationInfo oppInfo;
    private final List<FormControl> inputControls;
    private final List<Object> arguments;
    private final ButtonControl executeButton;
    private final MBeanServer mbeanServer;
    /**
     * Written by enable and read by execute; volatile makes a write visible to a later read on
     * another thread. It starts true, so a new operation runs without a call to enable.
     */
    private volatile boolean enabled = true;

    /**
     * Constructs an {@link Operation}.
     *
     * @param server
     *    The {@link MBeanServer} on which this operation is executed, may
     *    not be <code>null</code>.
     * @param objName
     *    The {@link ObjectName} of the target operation in JMX, may not be <code>null</code>.
     * @param oppInfo
     *    The {@link MBeanOperationInfo} object associated with this operation (may never be
     *    <code>null</code>).
     * @param arguments
     *    A {@link List} of available parameters with which to execute the operation, may be
     *    <code>null</code>.
     */
    public Operation(
        MBeanServer server, ObjectName objName, MBeanOperationInfo oppInfo,
        List<Object> arguments)
    {
        // Argument-only form: there are no controls and no button, so execute always uses
        // arguments and enable only flips the flag.
        this(server, objName, oppInfo, null, null, arguments);
    }

    /**
     * Constructs an {@link Operation}.
     *
     * @param server
     *    The {@link MBeanServer} on which this operation is executed, may
     *    not be <code>null</code>.
     * @param objName
     *    The {@link ObjectName} of the target operation in JMX, may not be <code>null</code>.
     * @param oppInfo
     *    The {@link MBeanOperationInfo} object associated with this operation (may never be
     *    <code>null</code>).
     * @param inputControls
     *    A {@link List} of {@link FormControl} objects that are available for user input
     *    (may be <code>null</code>).
     * @param executeButton
     *    The {@link ButtonControl} to enable/disable when enable is called (may be
     *    <code>null</code>).
     */
    public Operation(
        MBeanServer server, ObjectName objName, MBeanOperationInfo oppInfo,
        List<FormControl> inputControls, ButtonControl executeButton)
    {
        // Control-driven form: the argument list is null, so execute takes values from the
        // controls, and passes no arguments if the control list is null or empty.
        this(server, objName, oppInfo, inputControls, executeButton, null);
    }

    /**
     * Constructs an {@link Operation}.
     *
     * @param server
     *    The {@link MBeanServer} on which this operation is executed, may
     *    not be <code>null</code>.
     * @param objName
     *    The {@link ObjectName} of the target operation in JMX, may not be <code>null</code>.
     * @param oppInfo
     *    The {@link MBeanOperationInfo} object associated with this operation (may never be
     *    <code>null</code>).
     * @param inputControls
     *    A {@link List} of {@link FormControl} objects that are available for user input
     *    (may be <code>null</code>).
     * @param executeButton
     *    The {@link ButtonControl} to enable/disable when enable is called (may be
     *    <code>null</code>).
     * @param arguments
     *    A {@link List} of available parameters with which to execute the operation, may be
     *    <code>null</code>.
     */
    public Operation(
        MBeanServer server, ObjectName objName, MBeanOperationInfo oppInfo,
        List<FormControl> inputControls, ButtonControl executeButton, List<Object> arguments)
    {
        // Only server and objName are checked here. oppInfo is dereferenced later by execute and
        // toString, so a null oppInfo fails at that point instead.
        if (server == null || objName == null)
        {
            throw new NullPointerException("Neither MbeanServer nor ObjectName may be null");
        }

        this.mbeanServer = server;
        this.objName = objName;
        this.oppInfo = oppInfo;
        this.inputControls = inputControls;
        this.executeButton = executeButton;
        this.arguments = arguments;
    }

    /**
     * Called to enable/disable this operation. When this is disabled, all
     * attached buttons should also be disabled.
     *
     * @param doEnable
     *    If <code>true</code>, the operation will be enabled, if <code>false</code>
     *    it will be disabled.
     */
    public void enable(boolean doEnable)
    {
        // The flag alone governs whether execute runs; the button and controls are only updated
        // when present.
        enabled = doEnable;

        if (executeButton != null)
        {
            executeButton.getButton().setEnabled(doEnable);
        }

        if (inputControls != null)
        {
            for (FormControl control : inputControls)
            {
                control.getControl().setEnabled(doEnable);
            }
        }
    }

    /**
     * Execute the wrapped operation with the values of the input controls, or with the
     * given arguments if there are no input controls.
     *
     * @return
     *    The return value of the operation (If any).
     *
     * @throws IllegalStateException
     *    if this operation has been disabled.
     *
     * @throws RMRuntimeException
     *    if the signature and the parameters do not match or the invocation or
     *    commit fails.
     */
    public Object execute()
    {
        if (!enabled)
        {
            throw new IllegalStateException("Attempted to execute a disabled operation.");
        }

        // sig stays null for an operation with no parameters instead of becoming an empty array,
        // and the mismatch check below relies on that.
        String[] sig = null;
        if (oppInfo.getSignature().length > 0)
        {
            List<String> param = new ArrayList<String>();
            for (MBeanParameterInfo arg : oppInfo.getSignature())
            {
                param.add(arg.getType());
            }

            sig = param.toArray(new String[param.size()]);
        }

        // Input controls take precedence over the argument list. An empty control list and empty
        // arguments also leave argArray null, so a parameterless operation is invoked with null
        // arguments and a null signature.
        Object[] argArray = null;
        if (inputControls != null && inputControls.size() > 0)
        {
            List<Object> args = new ArrayList<Object>();
            for (FormControl c : inputControls)
            {
                args.add(c.getValue());
            }
            argArray = args.toArray(new Object[args.size()]);
        }
        else if (arguments != null && arguments.size() > 0)
        {
            argArray = arguments.toArray(new Object[arguments.size()]);
        }

        // Only counts are compared, not types. For a signature of two types, a single control
        // value or no controls with a null argument list both throw here, before the MBean is
        // touched.
        if ((sig != null && argArray == null)
                || (sig == null && argArray != null)
                || (sig != null && argArray != null && sig.length != argArray.length))
        {
            throw new RMRuntimeException("Signature/Parameter mismatch.");
        }

        Object result = null;
        try
        {
            // Carry out this operation using the instance variables from this class.
            result = mbeanServer.invoke(objName, oppInfo.getName(), argArray, sig);
            // The commit runs only after a successful invoke, and is skipped when there is no
            // PersistenceService instance. A failed commit is reported like a failed invocation,
            // even though the operation has already run.
            final PersistenceService ps = PersistenceService.getInstance();
            if (ps != null)
            {
                ps.commit();
            }
            return result;
        }
        catch (Exception e)
        {
            // Any exception from invoke or commit is wrapped. The disabled and mismatch exceptions
            // above are thrown outside this block and reach the caller unwrapped.
            throw new RMRuntimeException(e);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(oppInfo.getName());
        sb.append('(');

        // Each value is followed by a comma and a space, and the last two characters are cut
        // afterwards: controls holding a and b give op('a', 'b'). Without controls, even when
        // arguments were given, the result is op().
        if (inputControls != null && inputControls.size() > 0)
        {
            for (FormControl c : inputControls)
            {
                sb.append("'").append(c.getValue().toString()).append("', ");
            }

            sb.replace(sb.length() - 2, sb.length(), "");
        }
        sb.append(')');
        return sb.toString();
    }

    protected ObjectName getObjName()
    {
        return objName;
    }

    protected MBeanOperationInfo getOppInfo()
    {
        return oppInfo;
    }
}
