/*
 * Checks whether ProjectForm was woven by AspectJ: it scans the class's declared fields for one
 * whose type is JoinPoint$StaticPart, printing "true" when found and "false" otherwise.
 */
package com.ibm.melnenix.weaving;

import java.lang.reflect.Field;

public class VerifyWeaving {

    public static void main(String []args){
	Class clazz = null;
	try{
	    clazz = Class.forName("com.jalvolio.app.pm.project.ProjectForm");
	}catch(ClassNotFoundException cnfe){

	}

	Field[] fields = clazz.getDeclaredFields();
	for(Field f : fields) {
	    Class fClazz = f.getType();
	    if(fClazz.getName().equals("org.aspectj.lang.JoinPoint$StaticPart")) {
		System.out.println("true");
		return;
	    }
	}
	try{
	    throw new ClassNotFoundException("Class "+clazz.getName()+" is not weaved.");
	}catch(ClassNotFoundException cnfe){
	    System.out.println("false");
	}
    }
}
