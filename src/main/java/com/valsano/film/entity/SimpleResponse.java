/*
 * Response carrying only code and msg, which toLzyResponse turns into an LzyResponse.
 */
package com.valsano.film.entity;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public String code;
    public String msg;

    /**
     * Copies code and msg into a raw LzyResponse; Data and Extend stay null.
     */
    public LzyResponse toLzyResponse() {
        LzyResponse response=new LzyResponse();
        response.Code=code;
        response.Msg=msg;
        return response;
    }
}
