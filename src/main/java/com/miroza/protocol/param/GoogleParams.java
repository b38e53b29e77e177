/*
 * Wraps a Firebase GetTokenResult as the single field, set once by the constructor.
 */
package com.miroza.protocol.param;

import com.google.firebase.auth.GetTokenResult;

public class GoogleParams {
    //firebase id token
    private GetTokenResult id_token = null;

    public GoogleParams(GetTokenResult id_token) {
        this.id_token = id_token;
    }
}
