/*
 * Marks methods, fields and constructors that native code references; SOURCE retention drops it at
 * compile time, so it has no runtime effect.
 */
package org.torbezo.virtuallife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface UsedFromNativeCode {
}
