/*
 * Supplies dashboard figures: ticket summaries over a date range from TicketSummaryService and
 * named user counts from UsersSummaryService, each returned with 200.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.HelpDeskCustDataDto;
import com.pelveVex.Platform.services.admin.TicketSummaryService;
import com.pelveVex.Platform.services.admin.UsersSummaryService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/dashboard")
public class DashboardController {

	@Autowired
	private TicketSummaryService ticketSummaryService;
	
	@Autowired
	private UsersSummaryService usersSummaryService;

	/**
	 * Both fromDate and toDate are required query parameters in ISO yyyy-MM-dd form. If either is
	 * missing or malformed, Spring rejects the request with 400 before the service is called, and
	 * whether the range includes its ends is left to the service.
	 */
	@GetMapping("ticket-summary")
	public ResponseEntity<List<HelpDeskCustDataDto>> getTicketSummary(@RequestParam  @DateTimeFormat(iso=DateTimeFormat.ISO.DATE) Date fromDate,@RequestParam  @DateTimeFormat(iso=DateTimeFormat.ISO.DATE) Date toDate) {
		return new ResponseEntity<List<HelpDeskCustDataDto>>(ticketSummaryService.getTicketSummary(fromDate,toDate),HttpStatus.OK);
	}
	
	/**
	 * The map is serialized as a JSON object, with each String key as a property name and its Long
	 * count as the value.
	 */
	@GetMapping("user-summary")
	public ResponseEntity<Map<String,Long>> getUserSummary() {
		return new ResponseEntity<Map<String,Long>>(usersSummaryService.getUserSummary(),HttpStatus.OK);
	}	
}
