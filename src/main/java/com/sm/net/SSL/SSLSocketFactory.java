/*
 * Declares an empty public class with no fields or methods.
 */
package com.sm.net.SSL;

public class SSLSocketFactory {
}
