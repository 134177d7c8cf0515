package com.jalvivo.cloudpillow.util;

/**
 * 输入校验
 */
public class InputVerify {

    /**
     * @return true when str holds digits only
     */
    public static boolean isNum(String str) {
        return str.matches("[0-9]+");
    }
}
