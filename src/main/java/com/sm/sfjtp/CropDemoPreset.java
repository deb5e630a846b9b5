/*
 * Enumerates six package-private constants; the enum declares no fields or methods.
 */
package com.sm.sfjtp;

enum CropDemoPreset {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
