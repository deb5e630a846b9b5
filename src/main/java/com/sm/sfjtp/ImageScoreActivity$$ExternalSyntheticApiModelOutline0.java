package com.sm.sfjtp;

/**
 * Declares no fields or methods, so it holds no state and offers no behavior.
 */
public final class ImageScoreActivity$$ExternalSyntheticApiModelOutline0 {
}
