/*
 * Reads help-desk tickets either as flat HelpDeskCustDataDto rows or as raw Object[] rows of user
 * contact data. The three DTO queries share one select list and the same LEFT JOINs, so a ticket
 * with a missing source, status, category, priority, user, asset or store still appears, with
 * those names null. They differ only in how they filter by user type, store, user and creation
 * date. The email queries start from one ticket id and join Users in several roles. Callers read
 * the Object[] columns by position, so the select order is part of their contract.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.dto.HelpDeskCustDataDto;
import com.pelveVex.Platform.entities.HelpDesk;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface HelpDeskRepository extends JpaRepository<HelpDesk, Integer> {

    /**
     * There is no WHERE clause, so this returns every HelpDesk row across all tenants, each
     * resolved to display names through the LEFT JOINs. The DTO constructor arguments are
     * positional: the 27 values here must keep the order of the HelpDeskCustDataDto constructor.
     * Stores are matched by casting the string storeId to Long.
     */
    @Query("SELECT new com.pelveVex.Platform.dto.HelpDeskCustDataDto(" +
            "h.id, h.ticketNumber, h.ticketTitle, h.ticketDescription, h.resolutionDate, " +
            "h.createdAt, h.updatedAt, h.quoteWorkOrder, h.total, h.subCategory, h.intReview, " +
            "h.ticketSource as sourceId, s.source as source, hs.status, h.ticketStatus as statusId, " +
            "hc.category, h.ticketCategory as categoryId, hp.priority, h.ticketPriority as priorityId, " +
            "us.username as createdBy, h.createdById as createdById, uass.username as ticketAssignee, " +
            "ast.name as asset, h.assetId as assetId, st.name as storeName, h.storeId as storeId, h.tenantId as tenantId) " +
            "FROM HelpDesk h " +
            "LEFT JOIN HelpDeskSources s ON h.ticketSource = s.id " +
            "LEFT JOIN HelpDeskStatuses hs ON h.ticketStatus = hs.id " +
            "LEFT JOIN HelpDeskCategories hc ON h.ticketCategory = hc.id " +
            "LEFT JOIN HelpDeskPriorities hp ON h.ticketPriority = hp.id " +
            "LEFT JOIN Users us ON h.createdById = us.id " +
            "LEFT JOIN Users uass ON h.ticketAssignee = uass.id " +
            "LEFT JOIN Assets ast ON h.assetId = ast.id " +
            "LEFT JOIN Stores st ON CAST(h.storeId AS Long) = st.id"
            )
    List<HelpDeskCustDataDto> findByTenantId();

    /**
     * Filters by user type. Type 34 gets every ticket. Types 12 and 33 get tickets at storeId,
     * tickets created by userId, or tickets assigned to userId. Any other type, or a null
     * userTypeId, gets an empty list because no branch is true. Example: userTypeId 12, userId 7,
     * storeId "3" returns store "3" tickets plus any ticket elsewhere created by or assigned to
     * user 7. Parameters bind by name, so the method's argument order need not follow the query.
     */
    @Query("SELECT new com.pelveVex.Platform.dto.HelpDeskCustDataDto(" +
            "h.id, h.ticketNumber, h.ticketTitle, h.ticketDescription, h.resolutionDate, " +
            "h.createdAt, h.updatedAt, h.quoteWorkOrder, h.total, h.subCategory, h.intReview, " +
            "h.ticketSource as sourceId, s.source as source, hs.status, h.ticketStatus as statusId, " +
            "hc.category, h.ticketCategory as categoryId, hp.priority, h.ticketPriority as priorityId, " +
            "us.username as createdBy, h.createdById as createdById, uass.username as ticketAssignee, " +
            "ast.name as asset, h.assetId as assetId, st.name as storeName, h.storeId as storeId, h.tenantId as tenantId) " +
            "FROM HelpDesk h " +
            "LEFT JOIN HelpDeskSources s ON h.ticketSource = s.id " +
            "LEFT JOIN HelpDeskStatuses hs ON h.ticketStatus = hs.id " +
            "LEFT JOIN HelpDeskCategories hc ON h.ticketCategory = hc.id " +
            "LEFT JOIN HelpDeskPriorities hp ON h.ticketPriority = hp.id " +
            "LEFT JOIN Users us ON h.createdById = us.id " +
            "LEFT JOIN Users uass ON h.ticketAssignee = uass.id " +
            "LEFT JOIN Assets ast ON h.assetId = ast.id " +
            "LEFT JOIN Stores st ON CAST(h.storeId AS Long) = st.id " +
            "WHERE (:userTypeId = 34) OR " +
            "(:userTypeId = 12 AND (h.storeId = :storeId OR h.createdById = :userId OR h.ticketAssignee = :userId)) OR " +
            "(:userTypeId = 33 AND (h.storeId = :storeId OR h.createdById = :userId OR h.ticketAssignee = :userId))")
    List<HelpDeskCustDataDto> findByUserIdAndStoreId(@Param("userTypeId") Integer userTypeId,
                                                     @Param("userId") Integer userId,
                                                     @Param("storeId") String storeId);

    /**
     * Applies the same user-type rules as findByUserIdAndStoreId, narrowed to tickets whose
     * creation date falls between fromDate and toDate, inclusive at both ends. DATE drops the time
     * of createdAt before the comparison. This method takes storeId before userId, the opposite of
     * findByUserIdAndStoreId, so callers must pass arguments in this order.
     */
    @Query("SELECT new com.pelveVex.Platform.dto.HelpDeskCustDataDto(" +
            "h.id, h.ticketNumber, h.ticketTitle, h.ticketDescription, h.resolutionDate, " +
            "h.createdAt, h.updatedAt, h.quoteWorkOrder, h.total, h.subCategory, h.intReview, " +
            "h.ticketSource as sourceId, s.source as source, hs.status, h.ticketStatus as statusId, " +
            "hc.category, h.ticketCategory as categoryId, hp.priority, h.ticketPriority as priorityId, " +
            "us.username as createdBy, h.createdById as createdById, uass.username as ticketAssignee, " +
            "ast.name as asset, h.assetId as assetId, st.name as storeName, h.storeId as storeId, h.tenantId as tenantId) " +
            "FROM HelpDesk h " +
            "LEFT JOIN HelpDeskSources s ON h.ticketSource = s.id " +
            "LEFT JOIN HelpDeskStatuses hs ON h.ticketStatus = hs.id " +
            "LEFT JOIN HelpDeskCategories hc ON h.ticketCategory = hc.id " +
            "LEFT JOIN HelpDeskPriorities hp ON h.ticketPriority = hp.id " +
            "LEFT JOIN Users us ON h.createdById = us.id " +
            "LEFT JOIN Users uass ON h.ticketAssignee = uass.id " +
            "LEFT JOIN Assets ast ON h.assetId = ast.id " +
            "LEFT JOIN Stores st ON CAST(h.storeId AS Long) = st.id " +
            "WHERE DATE(h.createdAt) BETWEEN :fromDate AND :toDate " +
            "AND ((:userTypeId = 34) OR " +
            "(:userTypeId = 12 AND (h.storeId = :storeId OR h.createdById = :userId OR h.ticketAssignee = :userId)) OR " +
            "(:userTypeId = 33 AND (h.storeId = :storeId OR h.createdById = :userId OR h.ticketAssignee = :userId)))")
    List<HelpDeskCustDataDto> findByCreatedAtBetween(
            @Param("userTypeId") Integer userTypeId,
            @Param("storeId") String storeId,
            @Param("userId") Integer userId,
            @Param("fromDate") Date fromDate,
            @Param("toDate") Date toDate);

    /**
     * Derived query that matches storeId as a String and returns HelpDesk entities rather than
     * DTOs.
     */
    List<HelpDesk> findByStoreId(String storeId);

    /**
     * Returns the ticket entities linked to one asset, or an empty list when none are linked.
     */
    List<HelpDesk> findByAssetId(Integer assetId);

    /**
     * Each row is an Object[] of three usernames: creator, assignee and store user, in that order,
     * with duplicate combinations removed. Because the WHERE requires storeManager.userTypeId =
     * 12, rows without a store user of that type are removed. A ticket with no such user therefore
     * returns an empty list even if it has a creator. Two type-12 users on the ticket's store give
     * two rows.
     */
    @Query("SELECT DISTINCT creator.username AS creatorEmail, assignee.username AS assigneeEmail, " +
            "storeManager.username AS managerEmail " +
            "FROM HelpDesk h " +
            "LEFT JOIN Users creator ON h.createdById = creator.id " +
            "LEFT JOIN Users assignee ON h.ticketAssignee = assignee.id " +
            "LEFT JOIN Users storeManager ON h.storeId = storeManager.storeId " +
            "WHERE h.id = :helpDeskId " +
            "AND storeManager.userTypeId = 12 " +
            "AND (creator.username IS NOT NULL OR assignee.username IS NOT NULL OR storeManager.username IS NOT NULL)")
    List<Object[]> getEmailsByHelpDeskId(@Param("helpDeskId") Integer helpDeskId);

    /**
     * Each row holds nine values: username, first name and last name for the creator, the assignee
     * and the additional user. The additional-user join adds one row per type-34 user whose
     * tenantsId equals the ticket's tenant, so two such users give two rows that share the creator
     * and assignee values. The store-manager join selects no columns but can repeat rows, and
     * DISTINCT folds those repeats. A row is kept only if it has an assignee username and a
     * creator id other than 0, or an additional user with a non-zero id. A ticket outside tenantId
     * returns nothing.
     */
    @Query("SELECT DISTINCT creator.username AS creatorEmail, creator.firstName AS creatorFirstName, creator.lastName AS creatorLastName, " +
            " assignee.username AS assigneeEmail, assignee.firstName AS assigneeFirstName, assignee.lastName AS assigneeLastName, " +  // Assignee
            "/* storeManager.username AS managerEmail, storeManager.firstName AS managerFirstName, storeManager.lastName AS managerLastName,*/ " +
            "additionalUser.username AS additionalUserEmail, additionalUser.firstName AS additionalUserFirstName, additionalUser.lastName AS additionalUserLastName " +
            "FROM HelpDesk h " +
            "LEFT JOIN Users creator ON h.createdById = creator.id " +  // Creator
            "LEFT JOIN Users assignee ON h.ticketAssignee = assignee.id " +
            "LEFT JOIN Users storeManager ON h.storeId = storeManager.storeId " +
            "LEFT JOIN Users additionalUser ON additionalUser.userTypeId = 34 AND additionalUser.tenantsId = h.tenantId " +  // Additional condition
            "WHERE h.id = :helpDeskId " +
            "AND h.tenantId = :tenantId " +
            "AND ((assignee.username IS NOT NULL AND creator.id != 0) OR (additionalUser.username IS NOT NULL AND additionalUser.id != 0))"
    )
    List<Object[]> getEmailsByHelpDeskIdAndTenant(@Param("helpDeskId") Integer helpDeskId, @Param("tenantId") Integer tenantId);

    /**
     * Adds three commenter columns (username, first name, last name) to the previous query's nine,
     * giving twelve values per row. The comments join adds a row for each comment on the ticket,
     * and DISTINCT merges comments written by the same user. Example: two type-34 users and three
     * comments written by two people give four rows. Because the joins are LEFT, a ticket without
     * comments still returns rows, with null commenter columns. The same keep condition as
     * getEmailsByHelpDeskIdAndTenant applies.
     */
    @Query("SELECT DISTINCT creator.username AS creatorEmail, creator.firstName AS creatorFirstName, creator.lastName AS creatorLastName, " +
            " assignee.username AS assigneeEmail, assignee.firstName AS assigneeFirstName, assignee.lastName AS assigneeLastName, " +  // Assignee
            "additionalUser.username AS additionalUserEmail, additionalUser.firstName AS additionalUserFirstName, additionalUser.lastName AS additionalUserLastName, " +
    "commenter.username AS commenterEmail, commenter.firstName AS commenterFirstName, commenter.lastName AS commenterLastName " +
            "FROM HelpDesk h " +
            "LEFT JOIN Users creator ON h.createdById = creator.id " +  // Creator
            "LEFT JOIN Users assignee ON h.ticketAssignee = assignee.id " +
            "LEFT JOIN Users additionalUser ON additionalUser.userTypeId = 34 AND additionalUser.tenantsId = h.tenantId " +  // Additional condition
            "LEFT JOIN HelpDeskComments comment ON comment.ticketId = h.id " +  // Get comments for the ticket
            "LEFT JOIN Users commenter ON comment.userId = commenter.id " +  // Get users who commented
            "WHERE h.id = :helpDeskId " +
            "AND h.tenantId = :tenantId " +
            "AND ((assignee.username IS NOT NULL AND creator.id != 0) OR (additionalUser.username IS NOT NULL AND additionalUser.id != 0))"
    )
    List<Object[]> getEmailsWithCommentersByHelpDeskIdAndTenant(@Param("helpDeskId") Integer helpDeskId, @Param("tenantId") Integer tenantId);


}
