/*
 * Maps integer type codes to drawable ids for two separate schemes, general customer types and
 * after-sales customer types. Each scheme uses a switch with a fallback icon.
 */
package com.landavel.bts_sjb.business.util;

import com.landavel.bts_sjb.R;

public class DDZImageResourceIndexer {
    // get resource id by customertype
    public static int getCustTypeImgResource(int customertype) {
        // Codes 0 to 6 and 9 have their own icons. 7, 8 and any other value fall to default and
        // show the same icon as code 1.
        switch (customertype) {
            case 0:
                return R.drawable.ic_common_customtype_dd;
            case 1:
                return R.drawable.ic_common_customtype_zy;
            case 2:
                return R.drawable.ic_common_customtype_yx;
            case 3:
                return R.drawable.ic_common_customtype_qy;
            case 4:
                return R.drawable.ic_common_customtype_dkg;
            case 5:
                return R.drawable.ic_common_customtype_sgz;
            case 6:
                return R.drawable.ic_common_customtype_ywg;
            case 9:
                return R.drawable.ic_common_customtype_wb;
            default:
                return R.drawable.ic_common_customtype_zy;
        }
    }

    // get resource id by aftercustomertype
    public static int getAfterCustTypeImage(int customertypeId) {
        // Only 0, 1 and 2 are distinct. Any other id shows the same icon as 0.
        switch (customertypeId){
            case 0:
                return R.drawable.ic_common_aftercusttype_ht;
            case 1:
                return R.drawable.ic_common_aftercusttype_pf;
            case 2:
                return R.drawable.ic_common_aftercusttype_wb;
                default:
                    return R.drawable.ic_common_aftercusttype_ht;
        }
    }
}
