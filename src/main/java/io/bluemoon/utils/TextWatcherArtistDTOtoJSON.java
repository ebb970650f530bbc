/*
 * Adds no members; it is TextWatcherArtistDTO under another name.
 */
package io.bluemoon.utils;

public class TextWatcherArtistDTOtoJSON extends TextWatcherArtistDTO
{

}
