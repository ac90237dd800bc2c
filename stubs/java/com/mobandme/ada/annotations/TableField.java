// Stand-in for Ada's @TableField: names a model field's column, its data type and whether it is unique.
package com.mobandme.ada.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableField {

    String name();

    int datatype();

    boolean unique() default false;
}
