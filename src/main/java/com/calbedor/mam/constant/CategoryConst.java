/*
 * Category media types, on-demand or recorded, with Chinese labels; the fallback after the switch
 * makes every path return a label.
 */
package com.calbedor.mam.constant;

public class CategoryConst {

    public enum mediaTypeEnum {
        VOD,
        RECORD,
        ;

        public String getDescription() {
            switch (this) {
                case VOD:
                    return "点播";
                case RECORD:
                    return "录播";
            }
            return "未知";
        }
    }


}
