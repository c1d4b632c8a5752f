/*
 * Spring Data JPA access to LoginTokens rows keyed by Long, with derived lookups and deletes by
 * user and a bulk delete by token value.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.LoginTokens;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface LoginTokensRepository extends JpaRepository<LoginTokens, Long> {
    // Custom query to find tokens by userId
    public List<LoginTokens> findByUserId(Long userId);
    public List<LoginTokens> findByUserName(String userName);
    public void deleteByUserName(String userName);

    /**
     * Runs as one JPQL DELETE in the database rather than loading and removing each entity, so
     * LoginTokens instances already loaded keep their stale state.
     */
    @Modifying
    @Query("DELETE FROM LoginTokens lt WHERE lt.token IN :tokens")
    void deleteByTokenIn(List<String> tokens);

}
