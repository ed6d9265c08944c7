/* Stand-in for the maker's SSO library class SafeDirectPropertyAccessor, the Hibernate property accessor the entities name in
 * @AccessType: direct field access (handed on to Hibernate's DirectPropertyAccessor) that leaves a primitive field at its
 * default when the column is NULL instead of failing. */
package com.calbedor.idm.util.hb;

import java.lang.reflect.Method;

import org.hibernate.HibernateException;
import org.hibernate.PropertyNotFoundException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.property.DirectPropertyAccessor;
import org.hibernate.property.Setter;

public class SafeDirectPropertyAccessor extends DirectPropertyAccessor {

	@Override
	public Setter getSetter(Class theClass, String propertyName) throws PropertyNotFoundException {
		Setter setter = super.getSetter(theClass, propertyName);
		boolean primitive = super.getGetter(theClass, propertyName).getReturnType().isPrimitive();
		return primitive ? new NullSkippingSetter(setter) : setter;
	}

	/** Sets the field unless the value is null, which a primitive field cannot hold. */
	static final class NullSkippingSetter implements Setter {

		private static final long serialVersionUID = 1L;

		private final Setter setter;

		NullSkippingSetter(Setter setter) {
			this.setter = setter;
		}

		@Override
		public void set(Object target, Object value, SessionFactoryImplementor factory) throws HibernateException {
			if (value != null) {
				setter.set(target, value, factory);
			}
		}

		@Override
		public String getMethodName() {
			return setter.getMethodName();
		}

		@Override
		public Method getMethod() {
			return setter.getMethod();
		}
	}
}
