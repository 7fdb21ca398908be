/*
 * Request kinds handed to HttpUtil, whose dispatcher acts only on GET and POST.
 */
package com.pelvavo.daka.Http;

public enum  HTTP {
    GET, POST, PUT, PATCH, HEAD, DELETE, OBJECT
    , JSON, FILE
}
