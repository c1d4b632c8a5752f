/*
 * Wraps one private content string and declares no accessors, constructors or annotations.
 */
package com.pelveVex.Platform.dtoES;

public class FilesDtoAttachmentES {

    private String content;
}
