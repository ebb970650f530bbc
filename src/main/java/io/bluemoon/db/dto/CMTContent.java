/*
 * Declares an empty class with no fields or methods.
 */
package io.bluemoon.db.dto;

public class CMTContent {
}
