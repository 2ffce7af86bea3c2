/* Sustituto (stubs/) del SDK de Facebook: la respuesta de una GraphRequest. */
package com.facebook;

public class GraphResponse {
}
