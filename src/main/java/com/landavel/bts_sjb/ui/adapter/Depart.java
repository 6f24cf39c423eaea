/*
 * Holds a department's id and name for the rows shown by DepartBookAdapter.
 */
package com.landavel.bts_sjb.ui.adapter;

public class Depart {
    public long id;
    public String name;

}
