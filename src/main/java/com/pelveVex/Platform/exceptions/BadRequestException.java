/*
 * Unchecked exception that hands its caller-supplied message straight to RuntimeException.
 */
package com.pelveVex.Platform.exceptions;

public class BadRequestException extends RuntimeException {
    public BadRequestException(String message) {
        super(message);
    }
}
