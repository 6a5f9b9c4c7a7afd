/*
 * Carries string and integer command parameters in two maps, filled either directly or through
 * Builder, whose param and params calls chain until build hands its maps over.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

import java.util.HashMap;

/**
 * Device command common parameter packaging for the device command more parameters
 *
 */
public class GeneralParam {

    public HashMap<String, String> strParam = new HashMap<String, String>();

    public HashMap<String, Integer> intParam = new HashMap<String, Integer>();

    public static class Builder {

        private HashMap<String, String> strParam = new HashMap<String, String>();

        private HashMap<String, Integer> intParam = new HashMap<String, Integer>();

        public Builder param(String key, String value) {
            strParam.put(key, value);
            return this;
        }

        public Builder param(String key, Integer value) {
            intParam.put(key, value);
            return this;
        }

        /**
         * Arrays of unequal length add nothing and return the builder unchanged; a null array
         * throws when its length is read.
         */
        public Builder params(String[] key, String[] value) {
            if (key.length != value.length)
                return this;
            for (int i = 0; i < key.length; i++) {
                strParam.put(key[i], value[i]);
            }
            return this;
        }

        public Builder params(String[] key, Integer[] value) {
            if (key.length != value.length)
                return this;
            for (int i = 0; i < key.length; i++) {
                intParam.put(key[i], value[i]);
            }
            return this;
        }
        
        public GeneralParam build() {
            return new GeneralParam(this);
        }
    }
    
    /**
     * Takes the builder's maps themselves, not copies, so calls on the same builder after build
     * also change this object.
     */
    public GeneralParam(Builder builder) {
        strParam	= builder.strParam;
        intParam	= builder.intParam;
    }

    /**
     * Leaves both maps empty, ready for direct puts.
     */
    public GeneralParam() {

    }
}
