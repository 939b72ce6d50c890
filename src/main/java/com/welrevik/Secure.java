package com.welrevik;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates an field containing information that needs to be encrypted
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Secure {
    /***
     * Options that affects encryption and cipherdb indexing
     * @see com.welrevik.Opt
     * @return the option flags
     */
    int opts() default Opt.NONE;

    /***
     * Provide a custom mask to use when writing out result set data. If empty, use default.
     * @return the mask
     */
    @SuppressWarnings("unused")
    String mask() default "";
}
