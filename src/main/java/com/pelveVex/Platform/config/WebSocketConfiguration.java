/*
 * Enables WebSocket support and serves SocketHandler at /socket, accepting connections from any
 * origin.
 */
package com.pelveVex.Platform.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

@Configuration
@EnableWebSocket
public class WebSocketConfiguration implements WebSocketConfigurer {

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // The handler is constructed here directly, so its session map belongs to this instance.
        registry.addHandler(new SocketHandler(), "/socket").setAllowedOrigins("*");
    }

}
