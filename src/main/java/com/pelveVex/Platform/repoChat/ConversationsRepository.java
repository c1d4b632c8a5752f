/*
 * Spring Data repository for conversation rows, mixing derived queries, JPQL and native SQL. The
 * toId column holds a string, so queries either compare it with String arguments or cast it to
 * Long to match a user id. The sender is matched through fromUser.id as a Long. Several reads are
 * cached in conversationsRepo through customCacheResolver; the delete and the latest-row queries
 * are not cached.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.Conversations;

import java.util.List;
import java.util.Optional;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface ConversationsRepository extends JpaRepository<Conversations, Long> {

    @Override
    @Cacheable(value = "conversationsRepo", key = "'findById_' + #id", cacheResolver = "customCacheResolver")
    Optional<Conversations> findById(Long id);

    public List<Conversations> findByFromUserIdOrToId(Long id, String userId);

    /**
     * The key uses fromUserId only, so later calls for the same sender return the first cached
     * list whatever contact ids are passed.
     */
    @Cacheable(value = "conversationsRepo", key = "'findByContacts_' + #fromUserId + '_toAllContacts'", cacheResolver = "customCacheResolver")
    public List<Conversations> findAllByFromUserIdAndToIdInOrFromUserIdInAndToId(Long fromUserId, List<String> ids, List<Long> ids2,
            String id);

    /**
     * The key reads the String userId parameter, not the Long id. The third Or branch matches
     * every row whose toType equals toType, whichever users it involves.
     */
    @Cacheable(value = "conversationsRepo", key = "'findAllConversationsFor_' + #userId", cacheResolver = "customCacheResolver")
    public List<Conversations> findByFromUserIdOrToIdOrToType(Long id, String userId, String toType);

    public List<Conversations> findByFromUserIdAndToTypeOrToIdAndToType(Long fromId, String toType, String toId, String toType2);

    /**
     * Keyed by toId alone; this matches rows of toType sent by the given user or rows of toType2
     * addressed to toId.
     */
    @Cacheable(value = "conversationsRepo", key = "'findChatConversationsFor_' + #toId", cacheResolver = "customCacheResolver")
    public List<Conversations> findByToTypeAndFromUserOrToTypeAndToId(String toType, ChatUsers fromUserId, String toType2, String toId);

    public List<Conversations> findByToId(String toId);

    @Cacheable(value = "conversationsRepo", key = "'findGroupConversationsFor_' + #toId", cacheResolver = "customCacheResolver")
    public List<Conversations> findByToTypeAndToId(String toType, String toId);

    @Query("SELECT c FROM Conversations c WHERE (c.fromUser.id = :userId OR CAST(c.toId AS Long) = :userId) AND c.id NOT IN :excludedIds")
    public List<Conversations> findByFromUserIdOrToIdExcludingIds(@Param("userId") Long userId,
            @Param("excludedIds") List<Long> excludedIds);

    /**
     * Deletes both directions between myId and userId for one toType in a single bulk statement,
     * inside a transaction from the transactionManager2 bean. A bulk delete bypasses the
     * persistence context, so entities already loaded are not updated.
     */
    @Modifying
    @Transactional(transactionManager = "transactionManager2")
    @Query("DELETE FROM Conversations c WHERE (c.fromUser.id = :myId And CAST(c.toId AS Long) = :userId And c.toType = :toType) OR (c.fromUser.id = :userId And CAST(c.toId AS Long) = :myId And c.toType = :toType)")
    public void deleteAllConvosByUserId(@Param("myId") Long myId, @Param("userId") Long userId, @Param("toType") String toType);

    public List<Conversations> findByFromUserIdAndToIdOrFromUserIdAndToId(Long fromId, String toId, Long toId1Long, String fromId2);

    /**
     * The inner query takes the highest id between the two users in either direction, skipping
     * conversationIds, and the outer query loads that row. Each user is passed twice, once as a
     * Long for from_id and once as a String for to_id. For example, if rows 5, 9 and 12 match and
     * 12 is excluded, row 9 is returned; if nothing matches, the result is null.
     */
    @Query(value = "SELECT * FROM conversations WHERE id = (SELECT MAX(id) FROM conversations WHERE ((from_id = :userId AND to_id = :contactId)" +
            "OR (from_id = :contactId2 AND to_id = :userId2)) AND id NOT IN :conversationIds)", nativeQuery = true)
    public Conversations findLatestConversationByUserId(@Param("userId") Long userId,
            @Param("contactId") String contactId,
            @Param("contactId2") Long contactId2,
            @Param("userId2") String userId2,
            @Param("conversationIds") List<Integer> conversationIds);

    /**
     * Uses the same MAX(id) pattern for a group: the latest row addressed to groupId outside
     * conversationIds, or null if there is none.
     */
    @Query(value = "SELECT * FROM conversations WHERE id = (SELECT MAX(id) FROM conversations WHERE to_id = :groupId AND id NOT IN :conversationIds)", nativeQuery = true)
    public Conversations findLatestConversationForGroup(@Param("groupId") String groupId,
            @Param("conversationIds") List<Integer> conversationIds);

}
