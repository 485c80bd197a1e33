package com.altelio.laser.controller.springmvc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * The Spring configuration the web application starts with: the controllers and repositories,
 * annotation-driven MVC with Jackson, multipart uploads, and the settings of laser.properties.
 */
@Configuration
@EnableWebMvc
@ComponentScan({ "com.altelio.laser.controller", "standin" })
@PropertySource("classpath:laser.properties")
public class WebConfig {

	// Uploads are parsed by the servlet container's own multipart support, so the servlet needs
	// multipart configuration enabled or no upload is parsed.
	@Bean
	public MultipartResolver multipartResolver() {
		return new StandardServletMultipartResolver();
	}
}
