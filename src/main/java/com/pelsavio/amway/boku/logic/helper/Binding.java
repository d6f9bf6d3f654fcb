/*
 * Binding.Action pairs the two device actions, binding and unbinding, with the string codes "0"
 * and "1" that getCode returns.
 */
package com.pelsavio.amway.boku.logic.helper;

/**
 * 绑定设备的各种动作
 * Exp:设备绑定\解绑定
 */
public class Binding {

    public static enum Action {

        /**
         * 绑定设备
         */
        BINDING("0"),
        /**
         * 解绑设备
         */
        UNBINDING("1");

        private String code;

        Action(String code) {
            this.code = code;
        }

        public String getCode() {
            return this.code;
        }
    }
}
