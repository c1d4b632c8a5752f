package com.pelveVex.Platform.util;

/**
 * The part of the platform a notification belongs to. Stored by name with each notification.
 */
public enum ModuleName {
    PROFILE,
    TICKET,
    FORM
}
