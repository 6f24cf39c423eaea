/*
 * Gives every request body one shared way to turn itself into JSON.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.google.gson.Gson;

/**
 * Base of every request sent to the servers: its public fields go out as JSON.
 */
public class JsondataSend {

    /**
     * Serializes the runtime subclass, inherited fields included. Under Gson's defaults, null
     * fields are left out and primitives are always written.
     */
    public String getJsonString() {
        return new Gson().toJson(this);
    }
}
