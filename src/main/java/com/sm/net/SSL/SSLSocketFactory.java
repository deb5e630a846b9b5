package com.sm.net.SSL;

/**
 * Declares no members, so it adds no behaviour of its own.
 */
public class SSLSocketFactory {
}
