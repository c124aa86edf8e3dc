/*
 * Marker annotation for classes, kept at runtime so reflection can test for it; it has no members.
 */
package cn.rongcloud.rce.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface BindEventBus {

}
