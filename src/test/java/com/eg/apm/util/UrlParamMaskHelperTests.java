/*
 * Checks how UrlParamMaskHelper masks URL parameter values, header values and cookie values, and
 * how it normalizes URL paths by replacing id-like parts with "*".
 */
package com.eg.apm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class UrlParamMaskHelperTests {

    @Test
    void masksParameterValuesAndNormalizesIds() {
        // Each parameter's name is kept and its value becomes "?". A URL without a query comes
        // back unchanged.
        assertEquals("/shop/reserve.html?d=?&f=?&type=?",
                UrlParamMaskHelper.maskURLParams("/shop/reserve.html?d=London&f=Paris&type=single"));
        assertEquals("/shop/list.html", UrlParamMaskHelper.maskURLParams("/shop/list.html"));
        // The numeric segment 123 becomes "*", the leading slash is dropped and the page parameter
        // is masked. All of these happen in one call.
        assertEquals("orders/*/items?page=?", UrlParamMaskHelper.normalizeAndMaskURL("/orders/123/items?page=7"));
        // The file name before the extension becomes "*", so logo.png reads as *.png.
        assertEquals("img/*.png", UrlParamMaskHelper.normalizeURI("/img/logo.png"));
    }

    @Test
    void masksHeadersAndCookiesUnlessListed() {
        // Only header names in the unmasked list keep their values, and every other header's value
        // becomes "*".
        ArrayList<String> unmasked = new ArrayList<>(List.of("Host"));
        assertEquals("example", UrlParamMaskHelper.maskHeaderValues("Host", "example", unmasked));
        assertEquals("*", UrlParamMaskHelper.maskHeaderValues("Cookie", "secret", unmasked));
        // Each cookie's value becomes "*" and each pair ends with ';'. The bare "flag", which has
        // no '=', does not appear in the result.
        assertEquals("a=*; b=*;", UrlParamMaskHelper.maskCookiesValues("a=1; b=2; flag"));
        assertNull(UrlParamMaskHelper.maskCookiesValues("-"));
    }
}
