package com.ibm.emptoris.tx.synchronization;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose object, a SynchronizationTask, is registered with the transaction when
 * the method runs, so that its phase callbacks are called when the transaction ends. By default
 * the object is registered with the transaction the method runs in (after a @Transactional
 * method has begun its transaction); with beforeTransactionalCallback it is registered before
 * that, with the transaction the caller runs in, if any. A failure of the method rolls back the
 * transaction.
 * <p>
 * On a class, the annotation only declares that its instances are such callbacks; the class must
 * then implement SynchronizationTask.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface RegistersTransactionalCallback {

	/**
	 * Whether the object is registered before the method's own transaction is begun.
	 */
	boolean beforeTransactionalCallback() default false;
}
