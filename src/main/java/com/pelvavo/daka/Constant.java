/*
 * Gives the API base URL, which callers extend with paths such as login, and the JSON media type
 * for request bodies.
 */
package com.pelvavo.daka;

import okhttp3.MediaType;

public class Constant {

    public static final String BASE_URL="https://checkin.example/app/";

    public static final MediaType JSON=MediaType.parse("application/json; charset=utf-8");
}
