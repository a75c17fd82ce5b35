package com.cyvedex.base.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Getter;
import lombok.Setter;

/**
 * This server as the outside sees it: domain is the base URL that callbacks (payment notices)
 * are sent to.
 */
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "coweb.server")
public class ServerConfig {

    private String domain;
}
