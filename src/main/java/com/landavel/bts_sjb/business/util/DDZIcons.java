/*
 * Picks one of eight department drawables for a department id by cycling through a fixed array.
 */
package com.landavel.bts_sjb.business.util;

import com.landavel.bts_sjb.R;

public class DDZIcons {
    public final static int[] DEPARTMENT_ICONS_DRAWABLEID = new int[]{
            R.drawable.ic_address_depart1,
            R.drawable.ic_address_depart2,
            R.drawable.ic_address_depart3,
            R.drawable.ic_address_depart4,
            R.drawable.ic_address_depart5,
            R.drawable.ic_address_depart6,
            R.drawable.ic_address_depart7,
            R.drawable.ic_address_depart8,
    };

    //get department icon by id of department
    public static int getDepartmentIcon(int departId) {
        // Ids wrap modulo 8: id 10 gives 10 % 8 = 2, which is ic_address_depart3. A negative id
        // gives a negative remainder and throws ArrayIndexOutOfBoundsException.
        return DEPARTMENT_ICONS_DRAWABLEID[departId%DEPARTMENT_ICONS_DRAWABLEID.length];
    }
}
