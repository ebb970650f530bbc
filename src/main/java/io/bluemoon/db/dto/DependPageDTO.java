/*
 * Declares a data class with no fields or methods.
 */
package io.bluemoon.db.dto;

public class DependPageDTO {
}
