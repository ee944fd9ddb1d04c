/*
 * Model filled by Gson; code stays null when the reply carries none.
 */
package com.fenvevo.merchant.reader.serverdriven.model;

/**
 * The "error" object of a reader API response.
 */
public class Error {

    private Integer code;

    public Integer getCode() {
        return code;
    }
}
