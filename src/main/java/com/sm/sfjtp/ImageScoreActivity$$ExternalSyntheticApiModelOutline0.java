/*
 * Declares an empty final class in this package, with no members.
 */
package com.sm.sfjtp;

public final class ImageScoreActivity$$ExternalSyntheticApiModelOutline0 {
}
