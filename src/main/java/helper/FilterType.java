/*
 * Lists twelve constants naming image adjustments, NONE among them.
 */
package helper;

public enum FilterType {
    NONE,
    BRIGHTNESS,
    SHARPNESS,
    CONTRAST,
    SATURATION,
    HUE,
    BLUR,
    EXPOSE,
    PIXEL,
    HIGHLIGHT,
    VIGNETTE,
    MONO
}
