package net.frakbot.imageviewex;

/**
 * Defines the possible alignments for the image, with respect to the ImageViewEx
 * view bounding box.
 */
@SuppressWarnings( "UnusedDeclaration" )
public enum ImageAlign {

    /**
     * The image is base-aligned to the view.
     */
    NONE,

    /**
     * The image is top-aligned to the view.
     */
    TOP

}
