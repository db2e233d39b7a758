/*
 * Holds the single jwt string read from that reply's data.
 */
package com.ys100.modulelib.model;

/**
 * /common/getCommonServiceJWT 的 data
 */
public class JwtBean {
    private String jwt;

    public String getJwt() {
        return jwt;
    }
}
