/*
 * Names the response codes the app acts on; 200, 401 and 503 match HTTP statuses, while 800, 901,
 * 1601, 1701 and 9999 lie outside that range.
 */
package com.talririo.unificare.api;

public enum ApiResponseCodes {

    kSUCCESS(200),
    kINVALID_AUTH(401),
    k800(800),
    kNEW_VERSION(901),
    kMAINTENANCE(503),
    kAUTOPAY_INVALID_CREDIT_CARD(1601),
    kAUTOPAY_SR_NUMBER_ALREADY_EXIST(1701),
    kGENERIC_ERROR(9999);

    private int code;

    private ApiResponseCodes(int code) {
        this.code = code;
    }

    /**
     * @return the code of the response as int
     */
    public final int getCode() {
        return this.code;
    }

}
