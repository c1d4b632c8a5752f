package com.pelveVex.Platform.controllers.auth;

import com.pelveVex.Platform.dto.UsersDto;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The login answer. chatUsersDto stays null for users without the chat application.
 */
@Data
@NoArgsConstructor
public class JwtAuthResponse {
    private String token;
    private UsersDto user;
    private ChatUsersDto chatUsersDto;
}
