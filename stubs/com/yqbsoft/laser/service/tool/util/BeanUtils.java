package com.yqbsoft.laser.service.tool.util;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;

/**
 * Stand-in for the platform's bean utility (not available here), handing on to Spring's bean
 * wrapper: copies the properties of the same name from the second bean into the first; a property
 * whose value does not fit the target's type is left as it is.
 */
public class BeanUtils {

	public static void copyAllPropertys(Object dest, Object orig) {
		copy(dest, orig, true);
	}

	public static void copyAllPropertysNotNull(Object dest, Object orig) {
		copy(dest, orig, false);
	}

	private static void copy(Object dest, Object orig, boolean withNulls) {
		BeanWrapper from = new BeanWrapperImpl(orig);
		BeanWrapper to = new BeanWrapperImpl(dest);
		for (PropertyDescriptor property : from.getPropertyDescriptors()) {
			String name = property.getName();
			if (from.isReadableProperty(name) && to.isWritableProperty(name)) {
				Object value = from.getPropertyValue(name);
				try {
					if (withNulls || null != value) {
						to.setPropertyValue(name, value);
					}
				} catch (BeansException e) {
					// a value of another type: not copied
				}
			}
		}
	}
}
