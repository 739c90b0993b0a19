/*
 * Holds a permission name as a string constant for use in code.
 */
package com.norromex.show;

public final class Manifest { 
    public final static class permission { 
        public static final String MIPUSH_RECEIVE = "com.norromex.show.permission.MIPUSH_RECEIVE"; 
    } 
}
