/*
 * Returns help-desk ticket summaries for the signed-in user within a date range, scoped by that
 * user's type, store list and id.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.HelpDeskCustDataDto;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.repo.HelpDeskRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.admin.TicketSummaryService;

import java.util.Date;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TicketSummaryImp implements TicketSummaryService {

    @Autowired
    private HelpDeskRepository helpDeskRepository;

    @Autowired
    private UserRepository userRepository;
    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<HelpDeskCustDataDto> getTicketSummary(Date fromDate,Date toDate) {
        // Optional.get throws NoSuchElementException when TenantContext holds an id with no
        // matching user. The repository query receives the user type, store ids, user id narrowed
        // to int, and the from and to dates.
        Users user = userRepository.findById(TenantContext.getUserId()).get();
        return helpDeskRepository.findByCreatedAtBetween(user.getUserTypeId(),user.getStoreId(),user.getId().intValue(), fromDate,toDate);
    }

}
