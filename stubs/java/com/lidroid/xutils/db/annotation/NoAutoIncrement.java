// Stand-in for xUtils (not served by any registry): @NoAutoIncrement, an id field that the caller sets (no AUTOINCREMENT); DbUtils never generates an id.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
