/*
 * Unchecked exception whose constructor passes its message to RuntimeException unchanged.
 */
package com.pelveVex.Platform.exceptions;

public class UnauthorizedException extends RuntimeException {
    public UnauthorizedException(String message) {

        super(message);
    }
}
