// Stand-in for RxTools 1.x (not served by a registry): masks the middle four digits of a phone number.
package com.vondear.rxtools;

public class RxDataTool {

    public static String hideMobilePhone4(String phone) {
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
