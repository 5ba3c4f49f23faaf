/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.pelneno.mobilereload.umobiletopup;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name begins with this package's name.
         */
        public static final String C2D_MESSAGE="com.pelneno.mobilereload.umobiletopup.permission.C2D_MESSAGE"; 
        
    }
}
