/*
 * Prints "true" if the class named by the first argument declares a field whose type is
 * org.aspectj.lang.JoinPoint$StaticPart, and "false" otherwise. An empty name also prints "false",
 * and so does a name that cannot be loaded, after an extra marker line.
 */
package com.ibm.melnenix.weaving;

import java.lang.reflect.Field;

public class VerifyPlatformWeaving 
{
	public static void main(String[] args) 
	{
		final String QNAME = "org.aspectj.lang.JoinPoint$StaticPart";
		Class theClass = null;
		
		if(args[0].equalsIgnoreCase("")) 
		{
			System.out.println("false");
			return;
		}
		
		try {
			theClass = Class.forName(args[0]);
		} 
		catch (ClassNotFoundException e1) 
		{
			System.out.println("**********Execption*********** " + args[0]);
			System.out.println("false");

			return;
		}
		
		for( Field f : theClass.getDeclaredFields() )
		{
			if( f.getType().getName().equals(QNAME) )
			{
				System.out.println("true");
				return;
			}
		}
		
		try { throw new ClassNotFoundException("Class " + theClass.getName() + " is not weaved."); }
		catch(ClassNotFoundException e) 
		{
			System.out.println("false");
		}
	}
}
