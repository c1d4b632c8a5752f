/*
 * Counts users by status for the signed-in user's view and returns them as a map keyed by status
 * name. The repository query, chosen by the user's type, returns one row whose five numeric
 * columns are read by position.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.admin.UsersSummaryService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UsersSummaryImp implements UsersSummaryService {

    @Autowired
    private UserRepository userRepository;

    @Override
    public Map<String, Long> getUserSummary() {
        Users currentUser = userRepository.findById(TenantContext.getUserId()).get();
        List<Object[]> counts;
        // User types 34 and 1 see counts for the whole tenant, others only for their stores
        if(currentUser.getUserTypeId() ==34 || currentUser.getUserTypeId()==1) {
            counts = userRepository.getUsersCountsForTenant(TenantContext.getTenantId());
        } else {
            counts = userRepository.getUsersCountsByStoreAndTenant(currentUser.getStoreId(),TenantContext.getTenantId());
        }

        // The query row must list Active, InActive, Suspended, Registered, Pending in that order;
        // for example a row of 12, 3, 1, 20, 4 gives Active=12 and Pending=4. Each value is cast
        // to BigDecimal, so another numeric type throws ClassCastException, and an empty result
        // throws on get(0).
        Map<String, Long> countMap = new HashMap<>();
        countMap.put("Active", ((BigDecimal) counts.get(0)[0]).longValue());
        countMap.put("InActive", ((BigDecimal) counts.get(0)[1]).longValue());
        countMap.put("Suspended", ((BigDecimal) counts.get(0)[2]).longValue());
        countMap.put("Registered", ((BigDecimal) counts.get(0)[3]).longValue());
        countMap.put("Pending", ((BigDecimal) counts.get(0)[4]).longValue());
        return countMap;
    }
}
