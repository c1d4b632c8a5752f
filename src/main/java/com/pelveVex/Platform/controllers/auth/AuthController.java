/*
 * Logs a user in and refreshes the cache of stored login tokens. createToken first checks the
 * credentials through the authentication manager, then loads the user, converts it to a DTO and,
 * for users holding the chat application role, logs them into chat and broadcasts a login event
 * over Pusher. It then builds a JWT carrying the tenant id and the chat user id, which is null
 * when no chat login happened. A login-token record holding the client's device and location
 * details must be saved before the token and user are returned. The cache-clear endpoint reports
 * the outcome of the refresh as a one-entry map.
 */
package com.pelveVex.Platform.controllers.auth;

import com.pelveVex.Platform.config.JwtTokenHelper;
import com.pelveVex.Platform.dto.UsersDto;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.entities.LoginTokens;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.UserService;
import com.pelveVex.Platform.services.admin.LoginTokenService;
import com.pelveVex.Platform.services.chat.ChatUserService;
import com.pelveVex.Platform.util.PusherInstance;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/auth")
public class AuthController {

    @Autowired
    private UserService userService;

    @Autowired
    private ChatUserService chatUserService;

    @Autowired
    private JwtTokenHelper jwtTokenHelper;

    @Autowired
    private UserDetailsService userDetailsService;

    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    private UserRepository userRepo;

    @Autowired
    private LoginTokenService loginTokenService;

    @Autowired
    private PusherInstance pusherInstance;

    @PostMapping("/login")
    public ResponseEntity<JwtAuthResponse> createToken(@RequestBody JwtAuthRequest request) throws Exception {

        // Authentication runs first, so loadUserByUsername is only reached for credentials the
        // manager accepted; a wrong password ends the request here with IllegalStateException.
        this.authenticate(request.getUsername(), request.getPassword());

        // The cast requires the configured UserDetailsService to return the Users entity; any
        // other UserDetails type fails with ClassCastException.
        Users user = (Users) userDetailsService.loadUserByUsername(request.getUsername());

        UsersDto usersDto = this.userService.convertToDto(user);

        JwtAuthResponse response = new JwtAuthResponse();

        // Stays null for users without the chat role, and that null is what generateToken receives
        // as the chat id.
        ChatUsersDto chatUsersDto = null;

        // Application 28 grants access to the chat
        if (this.userService.getUserPortalRolesById(usersDto.getId().intValue())
                .stream()
                .anyMatch(role -> role.getApplicationId().intValue() == 28)) {
            chatUsersDto = this.chatUserService.loginUserByEmail(usersDto.getUsername());
            response.setChatUsersDto(chatUsersDto);
            // The event is published before the token is generated and saved, so a failure in
            // those later steps does not withdraw this broadcast.
            pusherInstance.getPusher()
                        .trigger("my-channel", "event-login",
                                Collections.singletonMap("message",
                                        chatUsersDto));
        }

        String token = this.jwtTokenHelper.generateToken(user, user.getTenantsId(),
                chatUsersDto != null ? chatUsersDto.getId() : null);

        // Stores the username, user id, the new token, the client-supplied ip, device name, device
        // token, device type and country, and the current time; the first constructor argument is
        // passed as null.
        boolean result = this.loginTokenService.createLoginToken(new LoginTokens(null,
                usersDto.getUsername(),
                usersDto.getId(),
                token,
                request.getIp(),
                request.getDeviceName(),
                request.getDeviceToken(),
                request.getDeviceType(),
                request.getCountryName(),
                new Date()));

                // A false result aborts the login, so the client never receives a token whose
                // record was not saved.
                if (!result) {
                    throw new IllegalStateException("The login could not be saved");
                }
                response.setToken(token);
                response.setUser(usersDto);
        return new ResponseEntity<JwtAuthResponse>(response, HttpStatus.OK);
    }

    /**
     * BadCredentialsException becomes one generic message that does not tell an unknown username
     * from a wrong password. Any other failure prints its cause's message (or its own when there
     * is no cause) to standard output and is rethrown unchanged.
     */
    private void authenticate(String username, String password) throws Exception {

        UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(username,
                password);
        try {
            this.authenticationManager.authenticate(authenticationToken);

        } catch (BadCredentialsException e) {
            throw new IllegalStateException("Invalid username or password");
        } catch (Exception e) {
            Throwable t = e.getCause();
            System.out.println(t != null ? t.getMessage() : e.getMessage());
            throw e;
        }

    }

    @GetMapping("/cache-clear")
    public Map<String, String> clearLoginTokensCache() {
        // Any exception from refreshCache is caught and reported as result "failed", still with
        // HTTP 200.
        try {
            this.loginTokenService.refreshCache();
            return Collections.singletonMap("result", "success");
        } catch (Exception e) {
            return Collections.singletonMap("result", "failed");
        }
    }
}
