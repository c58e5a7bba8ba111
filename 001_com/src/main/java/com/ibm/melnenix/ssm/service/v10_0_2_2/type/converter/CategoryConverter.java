/*
 * Creates category pojos: a CategoryKey when linked, a full Category otherwise.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

public class CategoryConverter extends Converter {

	@SuppressWarnings("rawtypes")
	protected Class<?>[] getConverterSignature() {
		// A null signature turns off per-field hooks, so Converter's default attribute copy fills
		// every pojo field.
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException{
		ServiceUtility.s_log.debug( "creating a new type:" + (isLinked ? CategoryKey.class.getName() : Category.class.getName() ));
		return isLinked ? (T)new CategoryKey() : (T)new Category();
	}
	
}
