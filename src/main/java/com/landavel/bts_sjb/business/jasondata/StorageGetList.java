/*
 * Holds the storages, each reduced to a long id and a name.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /storage/getlist.
 */
public class StorageGetList extends BaseGet {
    public ArrayList<Storage> storages = new ArrayList<>();

    public static class Storage {
        public long id;
        public String name;
    }
}
