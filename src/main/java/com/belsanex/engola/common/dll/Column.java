/*
 * Runtime-retained field annotation: the column name is required, the type defaults to "TEXT", and
 * the primary-key and autoincrement flags default to false.
 */
package com.belsanex.engola.common.dll;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
	public String type() default "TEXT";
    public String name();
    public boolean isPrimaryKey() default false;
    public boolean isAutoincrement() default false;
}
