/*
 * Answers GET /home with the fixed text Hello. The empty class-level mapping adds no path prefix.
 */
package com.pelveVex.Platform.controllers;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("deprecation")
@RestController()
@RequestMapping()
@CrossOrigin
public class HomeController {
	
	@GetMapping("home")
	public String home() {
		return "Hello";
	}
}
