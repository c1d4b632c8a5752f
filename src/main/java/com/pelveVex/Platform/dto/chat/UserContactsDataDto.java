/*
 * Pairs a list of chat users with a list of contact ids, and can be returned as a ChatDataResponse
 * and Java-serialized.
 */
package com.pelveVex.Platform.dto.chat;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserContactsDataDto implements ChatDataResponse, Serializable {

    private static final long serialVersionUID = 1L;

    private List<ChatUsersDto> users;

    private List<Long> myContactIds;

}
